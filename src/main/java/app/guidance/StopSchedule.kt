package app.guidance

/**
 * "HH:MM" time at each stop (null when unknown), the source ("official", "learned" or "" when
 * spread from departure and arrival) and whether gaps were interpolated.
 */
data class StopSchedule(val times: List<String?>, val source: String, val interpolated: Boolean) {
    /** The route screen's name for [interpolated]: some times are estimated. */
    val estimated: Boolean get() = interpolated
}
