package app.guidance

/** Distance of the maneuver along the route, in metres; the same as [Maneuver.cum]. */
val Maneuver.offset: Double get() = cum

/** Same as [Maneuver.cum]. */
val Maneuver.cumulative: Double get() = cum
