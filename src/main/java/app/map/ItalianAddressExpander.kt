package app.map

import app.ui2.ItalianText

/**
 * Expands abbreviated Italian addresses into readable text:
 *
 *  - `P.ZZA`, `P.LE`, `V.LE`, `C.SO`, `L.GO` and their variants -> "Piazza",
 *    "Piazzale", "Viale", "Corso", "Largo"
 *  - `V.` at the start of a segment, followed by a word -> "Via"
 *  - `P.PAOLO` / `P.GIOVANNI` / `P.PIO` -> the bare name; a separate `P.`
 *    followed by one of these names is dropped
 *  - Known abbreviations (FS, ITIS, ASL, …) and road codes (SS1, SP3, …) are
 *    kept uppercase
 *  - A single roman numeral followed by a month name or "giornate" is kept
 *    uppercase
 *
 * Words made of dotted capitals are joined to the previous word with a
 * non-breaking space.
 */
object ItalianAddressExpander {
    private val abbreviationMap = mapOf(
        "p.zza" to "Piazza", "p.zza." to "Piazza",
        "p.za" to "Piazza", "p.za." to "Piazza",
        "pzza" to "Piazza",
        "p.le" to "Piazzale", "p.le." to "Piazzale",
        "v.le" to "Viale", "v.le." to "Viale",
        "c.so" to "Corso", "c.so." to "Corso",
        "l.go" to "Largo", "l.go." to "Largo",
    )

    // Words made only of dotted capitals (e.g. "S.P.") that should stay on the
    // same line as the previous word.
    private val initialPattern = Regex("^(\\p{Lu}\\.){2,}[,;:)]?$")

    // A bare `P.` followed by one of these names is dropped; the joined forms
    // "P.GIOVANNI"/"P.PAOLO"/"P.PIO" are expanded to the name alone.
    private val firstNames = setOf("paolo", "giovanni", "pio")
    private val titledNamePattern = Regex("^p\\.(paolo|giovanni|pio)$")

    // Abbreviations that are always shown uppercase.
    private val schoolTypes = setOf(
        "fs", "fnm", "itis", "ipsia", "iis", "itc", "itg", "cfp",
        "asl", "ats", "asst", "rsa", "bsm",
        "ss", "sp", "sr",
    )
    private val schoolNumberPattern = Regex("^(ss|sp|sr|sc)\\d+[a-z]?$")

    // Single roman numerals, kept uppercase when followed by a month name or
    // "giornate".
    private val romanNumerals = setOf("i", "v", "x")
    private val monthNames = setOf(
        "gennaio", "febbraio", "marzo", "aprile", "maggio", "giugno",
        "luglio", "agosto", "settembre", "ottobre", "novembre", "dicembre",
    )

    fun expandAddress(address: String): String {
        // Blank input comes back as an empty string.
        if (address.isBlank()) return address.trim()

        // Normalise the text before splitting it into words.
        val text = ItalianText.toItalianTitleCase(address)

        // Splitting on single spaces and dropping empty pieces collapses runs of spaces, since the
        // output puts exactly one separator between words.
        val parts = text.split(' ').filter { it.isNotEmpty() }
        val result = ArrayList<String>(parts.size)

        for (i in parts.indices) {
            var word = parts[i]
            // Split trailing punctuation so "V." and "V.," both match.
            val prefix = word.trimEnd(',', ';', ':', ')')
            // For "V.," the prefix is "V." and punct is ","; punct is appended back after the
            // branch below.
            val punct = word.substring(prefix.length)
            val lower = prefix.lowercase()
            // Empty for the last word, so a final "V." never becomes "Via" and a final "P." is
            // kept.
            val nextLower = parts.getOrNull(i + 1)?.trimEnd(',', ';', ':', ')')?.lowercase() ?: ""

            // "v." at the start of a segment and followed by a word is "Via".
            val atSegmentStart = result.isEmpty() || result.last() == "·" || result.last().endsWith(",")

            // Branch order matters: map abbreviations win, and a "v." that is not at a segment
            // start or not followed by a letter is kept as written.
            word = when {
                lower in abbreviationMap -> abbreviationMap[lower]!!
                lower == "v." && atSegmentStart &&
                    nextLower.isNotEmpty() && nextLower[0].isLetter() -> "Via"
                titledNamePattern.matches(lower) ->
                    titledNamePattern.matchEntire(lower)!!.groupValues[1]
                        .replaceFirstChar { it.uppercase() }
                // The dropped "P." loses its own trailing punctuation too.
                lower == "p." && nextLower in firstNames -> continue
                // "sc" is uppercased only with a number, e.g. "sc12" -> "SC12"; a letter suffix
                // also matches, as in "ss3b" -> "SS3B".
                lower.trimEnd('.') in schoolTypes ||
                    schoolNumberPattern.matches(lower) ||
                    (lower in romanNumerals && (nextLower in monthNames || nextLower == "giornate")) ->
                    prefix.uppercase()
                else -> prefix
            } + punct
            result.add(word)
        }

        return buildString {
            result.forEachIndexed { index, part ->
                if (index > 0) {
                    // The word still carries its trailing punctuation here, which is why the
                    // pattern allows one final , ; : or ).
                    append(if (initialPattern.matches(part)) '\u00A0' else ' ')
                }
                append(part)
            }
        }
    }
}
