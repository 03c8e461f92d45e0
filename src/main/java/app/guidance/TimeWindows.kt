package app.guidance

/**
 * When a school zone is said (HazardSkipCheck): around the schools' entry and exit, as minutes of
 * the day, Monday to Friday and on Saturday (no school on Sunday).
 */
object TimeWindows {
    val weekday: List<IntRange> = listOf(7 * 60 + 15..8 * 60 + 30, 12 * 60..14 * 60 + 15, 15 * 60 + 45..16 * 60 + 45)
    val saturday: List<IntRange> = listOf(7 * 60 + 15..8 * 60 + 30, 11 * 60 + 45..13 * 60 + 30)
}
