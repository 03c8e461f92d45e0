/*
 * Holds the text fields of one upcoming-run card and derives three display strings from them: a
 * town route, a departure phrase and a turno label. getDepartureText prefers a wait phrase built
 * from depIn and falls back to day. The companion also holds regexes and word sets for splitting
 * and classifying place names.
 */
package app.widget

data class NextRunCard(
    val state: Int,
    val day: String = "",
    val time: String = "",
    val line: String = "",
    val sigla: String = "",
    val route: String = "",
    val led: String = "",
    val offline: Int = 0,
    val missing: Int = 0,
    val turno: String = "",
    val arr: String = "",
    val fromTown: String = "",
    val toTown: String = "",
    val km: String = "",
    val stallo: String = "",
    val transfer: Boolean = false,
    val missingTr: Int = 0,
    val depIn: Int? = null
) {
    fun getTownRoute(): String {
        // Blank towns are dropped, so with only fromTown set the result is that town with no
        // arrow; when both are blank, sigla is returned instead.
        val joined = listOf(fromTown, toTown).filter { !it.isBlank() }.joinToString(" → ")
        return if (joined.isBlank()) sigla else joined
    }

    /**
     * A null depIn, or a negative one (describeWait then returns null), falls back to day; depIn 5
     * gives "tra 5 min".
     */
    fun getDepartureText(): String = depIn?.let { describeWait(it) } ?: day

    /**
     * Only state 1 with a non-blank turno yields a label, e.g. turno "3" gives "Turno 3"; every
     * other case gives an empty string.
     */
    fun getTurnoLabel(): String =
        if (state != 1 || turno.isBlank()) "" else "Turno $turno"

    companion object {
        val separatorPattern = Regex("""\s-|-\s|--|[,(/;·]|\s\.\s""")
        val whitespacePattern = Regex("""\s+""")
        val placeNamePrefixes = setOf("san", "santa", "santo", "sant", "s", "borgo", "castel", "villa", "monte", "corte", "sale", "pian", "capo", "ponte")
        val saintPrefixes = setOf("san", "santa", "santo", "sant", "s")
        val italianParticles = setOf("di", "del", "della", "dei", "de", "d")
        val stationWords = setOf("metro", "prealpino", "autostazione")

        // Matches "Trasferimento <from> → <to>" and captures both towns.
        val transferPattern = Regex("""^\s*Trasferimento\s+(.+?)\s+→\s+(.+?)\s*$""")

        /**
         * Zero is accepted and gives "tra 0 min".
         */
        fun describeWait(minutes: Int): String? =
            if (minutes < 0) null else "tra $minutes min"
    }
}
