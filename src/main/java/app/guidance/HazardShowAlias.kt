package app.guidance

/** A hazard shown on the HUD; the tree declares it as [HzShow]. */
typealias HazardShow = HzShow
