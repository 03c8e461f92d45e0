package app.guidance

import it.arriva.pilot.data.Stop

internal object SpeechNames {
    // Spoken-name normalization; off unless this flag is set.
    @Volatile var enabled = false

    // Keys of the speech lexicon.
    val lexiconKeys = SpeechLexicon.words.keys

    // Trims trailing ',', ';', ':' and whitespace (only when enabled).
    fun stripTrailingPunct(n: String): String {
        // When disabled, the name is returned unchanged, punctuation included.
        if (!enabled) return n
        var end = n.length
        while (end > 0) {
            val c = n[end - 1]
            if (c == ',' || c == ';' || c == ':' || c.isWhitespace()) end-- else break
        }
        // A name made only of these characters becomes "".
        return n.substring(0, end)
    }

    // Spoken form of a stop: its trimmed `say` text if not empty, else its name.
    fun spokenName(stop: Stop): String =
        stripTrailingPunct(stop.say?.trim()?.takeIf { it.isNotEmpty() } ?: stop.name)

    // Spoken form of a place name: trimmed, and without trailing punctuation when enabled.
    fun speakable(name: String): String = stripTrailingPunct(name.trim())

}
