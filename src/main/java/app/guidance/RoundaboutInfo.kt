package app.guidance

/** Roundabout exit number, its arms (when the server gave them) and the exit bearing. */
data class RoundaboutInfo(val exitNumber: Int, val arms: List<ExitArm>, val bearing: Double?)
