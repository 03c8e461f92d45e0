package app.guidance

/** Level of a hazard ahead; the same scale as [AlertLevel]. */
typealias HazardLevel = AlertLevel

/** An urgent hazard ahead counts as RED, any other as AMBER. */
val HazardAhead.level: HazardLevel
    get() = if (urgent) AlertLevel.RED else AlertLevel.AMBER
