package app.guidance

object TimeParser {
    val TIME_PATTERN = Regex("""(\d{1,2}):(\d{2})""")

    // Minutes since midnight for the first "H:MM"/"HH:MM" in the text (up to 24:00), null otherwise.
    fun parseMinutes(s: String): Int? {
        // Takes the first match anywhere: "123:45" gives 23:45, "12:345" gives 12:34.
        val m = TIME_PATTERN.find(s.trim()) ?: return null
        val h = m.groupValues[1].toInt(); val mi = m.groupValues[2].toInt()
        if (h > 24 || mi > 59 || (h == 24 && mi > 0)) return null
        return h * 60 + mi
    }

    // The same as parseMinutes, for a time that may be missing (null gives null).
    fun toMinutes(s: String?): Int? = s?.let { parseMinutes(it) }
}
