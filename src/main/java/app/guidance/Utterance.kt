package app.guidance

/**
 * The departure announcement of a drive's alert queue: «Puoi partire» once the departure time
 * has come at the terminus, even with the bus standing. It is armed again when the current stop
 * is left ([armed], [ready], [lastText] cleared).
 */
class Utterance {
    var priority = 0
    var armed = true
    var ready = true
    var lastText: String? = null

    /**
     * The text to say now, or null: [inSeconds] to the departure, [onLine] once the bus is on the
     * line (past the approach), [slow] while standing, [busy] while other speech holds it back.
     * A bus already moving when the time comes needs no call; it is not said twice in a row.
     */
    fun departureText(inSeconds: Double, onLine: Boolean, slow: Boolean, busy: Boolean): String? {
        if (!armed || !ready || !onLine || busy || inSeconds > 0.0) return null
        armed = false
        if (!slow) return null
        val text = "Puoi partire"
        if (text == lastText) return null
        lastText = text
        ready = false
        return text
    }
}
