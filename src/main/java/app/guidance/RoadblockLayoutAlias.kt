package app.guidance

/** Roundabout layout as the maneuver card names it; the tree declares it as [RbLayout]. */
typealias RoadblockLayout = RbLayout
