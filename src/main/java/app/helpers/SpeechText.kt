package app.helpers

import app.guidance.SpeechLexicon

/*
 * Text made for the voice: abbreviations said in full, and minutes said as words.
 */

/** A word with its dotted inner parts ("p.zza") and an optional final dot. */
private val abbreviation = Regex("(?<![\\p{L}\\d])([\\p{L}]+(?:\\.[\\p{L}]+)*)(\\.?)(?![\\p{L}\\d])")

/**
 * [text] with each abbreviation of [SpeechLexicon] said in full ("P.zza Matteotti" gives
 * "piazza Matteotti"); only a word written with a dot counts as one, so the "V" of "Vittorio
 * Emanuele V" stays. Other words stay as they are; blank text gives "".
 */
fun expandForSpeech(text: String): String {
    val t = text.trim()
    if (t.isEmpty()) return ""
    return abbreviation.replace(t) { m ->
        val word = m.groupValues[1]
        val dotted = m.groupValues[2].isNotEmpty() || '.' in word
        (if (dotted) SpeechLexicon.words[word.lowercase()] else null) ?: m.value
    }.replace(Regex("\\s+"), " ")
}

/** [minutes] as the voice says them: "un minuto", "25 minuti". */
fun minutesPhrase(minutes: Int): String = if (minutes == 1) "un minuto" else "$minutes minuti"
