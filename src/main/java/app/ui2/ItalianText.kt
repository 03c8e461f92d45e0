package app.ui2

import app.helpers.expandForSpeech
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale

/**
 * Nome della fermata in Title Case all'italiana: preposizioni e articoli restano
 * minuscoli a metà frase, i numeri romani diventano maiuscoli, nei civici con
 * lettera la lettera diventa maiuscola e i separatori isolati diventano "·".
 *
 * Esempi:
 *  - "MILANO CHIARELLA"                        → "Milano Chiarella"
 *  - "REIMS GARE CENTRE (FRANCE)"               → "Reims Gare Centre (France)"
 *  - "COMO, VIA AL LAGO TRA I CIVICI 2 E 20"    → "Como, Via al Lago tra i Civici 2 e 20"
 *  - "BELLANO, VIA MAD. DELLA PROCESSIONE 3"    → "Bellano, Via Mad. della Processione 3"
 *  - "COMO SAN GIOVANNI, PIAZZA LODOLA N. 4"   → "Como San Giovanni, Piazza Lodola N. 4"
 *  - "MILANO LAMBRATE, VIA SAN FAUSTINO 47B"   → "Milano Lambrate, Via San Faustino 47B"
 *  - "MILANO, LARGO AXA - EX VILL. ALPINA"     → "Milano, Largo Axa · Ex vill. Alpina"
 */
object ItalianText {

    // ============================================================
    // Stop-words & regex (preserve lowercase mid-sentence)
    // ============================================================
    private val stopWords = setOf(
        // preposizioni e articoli
        "di", "dei", "del", "della", "delle", "dello", "degli", "de", "da", "dal",
        "dalla", "dallo", "dai", "dagli",
        "la", "le", "lo", "il", "i", "gli", "l", "un", "una",
        // congiunzioni e preposizioni
        "e", "ed", "o", "od", "a", "ad", "al", "allo", "alla", "ai", "agli", "alle",
        "in", "nel", "nella", "con", "per", "su", "sul", "sulla",
        // preposizioni
        "tra", "fra", "fr",
        // abbreviazioni
        "loc", "vill", "casc", "str", "fraz", "cs", "km",
    )

    /** Numeri romani in forma canonica minuscola (es. "ii", "xiv", "xl"). */
    private val romanNumeral = Regex("^m{0,3}(cm|cd|d?c{0,3})(xc|xl|l?x{0,3})(ix|iv|v?i{0,3})$")

    /** Civici con lettera: "3/a", "2b", "5-c". Gruppi: numero, separatore, lettera, resto. */
    private val houseNumber = Regex("^(\\d+)([/-]?)([a-z])([^a-z\\d]*)$")


    /**
     * Testo sull'aggiornamento degli orari: ora (e data, se diversa dal giorno di
     * [epochMillis]) dell'istante letto da [asOf], in ISO-8601 o in millisecondi epoch.
     * Stringa vuota se [enabled] è falso.
     */
    fun formatUpdatedAt(epochMillis: Long, asOf: String, enabled: Boolean): String {
        // Both instants are read in this zone, so the same-day check compares local dates.
        val id = ZoneId.systemDefault()
        if (!enabled) return ""
        var instant: Instant? = null
        val asOfString = asOf.trim()
        // A blank asOf skips all parsing and ends in the saved-copy text.
        if (asOfString.isNotEmpty()) {
            // Tried in order: an ISO instant, then an offset date-time, then epoch millis. Any
            // parse failure falls through to the next form.
            instant = try {
                Instant.parse(asOfString)
            } catch (ignored: Throwable) {
                null
            }
            if (instant == null) {
                instant = try {
                    OffsetDateTime.parse(asOfString).toInstant()
                } catch (ignored: Throwable) {
                    null
                }
                if (instant == null) {
                    val epochMillis = asOfString.toLongOrNull()
                    // Only values above 10^12 count as epoch millis, so smaller numbers such as
                    // epoch seconds are rejected.
                    if (epochMillis != null && epochMillis.toLong() > 1_000_000_000_000L) {
                        instant = Instant.ofEpochMilli(epochMillis.toLong())
                    }
                }
            }
        }

        val asOfZdt = instant?.atZone(id)
        val saveZdt  = Instant.ofEpochMilli(epochMillis).atZone(id)
        // An asOf that cannot be parsed gives the saved-copy text, not an error.
        return if (asOfZdt != null) {
            val t = String.format("%02d:%02d", asOfZdt.hour, asOfZdt.minute)
            // The date is left out when both fall on the same local day: asOf at 14:05 gives
            // "Orari aggiornati alle 14:05".
            if (asOfZdt.toLocalDate() == saveZdt.toLocalDate()) {
                "Orari aggiornati alle $t"
            } else {
                String.format("Orari aggiornati del %02d/%02d alle %s", asOfZdt.dayOfMonth, asOfZdt.monthValue, t)
            }
        } else {
            "Orari dall'ultima copia salvata"
        }
    }

    fun toItalianTitleCase(input: String): String {
        // Blank input is returned unchanged, without trimming.
        if (input.isBlank()) return input
        val sb = StringBuilder()
        // Starts true, so a stop-word that opens the name is still capitalised.
        var afterPunct = true

        // Aggiungo uno spazio dopo virgole e punti e virgola che ne sono privi ("COMO,VIA" → "COMO, VIA")
        val withSpaces = input
            .trim()
            .replace(Regex("([,;])(?=[^\\s])"), "$1 ")

        // Runs of spaces produce empty words, which are skipped, so the output has single spaces.
        withSpaces.split(" ").forEach { word ->
            if (word.isEmpty()) return@forEach

            val isStandaloneSeparator =
                word == "-" || word == "\u2013" || word == "\u2014" || word == "/" || word == "\u00B7" || word == "|"

            val result: String = when {
                isStandaloneSeparator -> "\u00B7"
                // Punctuation is ignored for the lookup, so "DELLA," still counts as a stop-word.
                !afterPunct && word.trim('.', ',', ';', ':', ')', '(').lowercase(Locale.ROOT) in stopWords ->
                    word.lowercase(Locale.ROOT)
                else -> {
                    when {
                        word.isEmpty() -> word
                        else -> {
                            val clean = word.trim('.', ',', ';', ':', ')', '(').lowercase(Locale.ROOT)
                            // Stop-words are excluded, so "DI" at the start of a phrase becomes
                            // "Di" and not a numeral.
                            val r = clean.length >= 2 && clean !in stopWords && romanNumeral.matches(clean)
                            when {
                                // Romani: tutto maiuscolo.
                                // Minimo 2 lettere, così "i" non diventa "I".
                                r -> word.uppercase(Locale.ROOT)

                                // Parole con cifre (civici come 54/a): minuscolo, con la lettera del civico maiuscola.
                                word.any { it.isDigit() } -> {
                                    // Only a number followed by one letter gets that letter
                                    // uppercased ("47b" → "47B", "3/a" → "3/A"). Any other word
                                    // with digits stays all lowercase.
                                    val titled = buildString {
                                        val lower = word.lowercase(Locale.ROOT)
                                        val m = houseNumber.find(lower)
                                        if (m != null) {
                                            val (n, sep, lt, rest) = m.destructured
                                            append(n).append(sep).append(lt.uppercase(Locale.ROOT)).append(rest)
                                        } else append(lower)
                                    }
                                    titled
                                }
                                else -> {
                                    // Parole normali con possibile struttura interna (apostrofo, trattino, punto, barra).
                                    // Capitalizza ogni segmento.
                                    // Es: "D'ARO" → "D'Aro", "SAN-GIACOMO" → "San-Giacomo", "S.GIOVANNI" → "S.Giovanni"
                                    word.lowercase(Locale.ROOT).uppercaseFirstAfterPunct()
                                }
                            }
                        }
                    }
                }
            }

            sb.append(result).append(' ')

            // Dopo una virgola o un separatore isolato la parola successiva conta come inizio:
            // le stop-word non vengono rese minuscole.
            afterPunct = isStandaloneSeparator || word.endsWith(",")
        }

        // Drops the space appended after the last word.
        return sb.toString().trim()
    }

    /**
     * Rende maiuscola la prima lettera e la prima lettera dopo `'`, `-`, `.` o `/`.
     * "d'aro" → "D'Aro", "san-giacomo" → "San-Giacomo", "s.giovanni" → "S.Giovanni".
     */
    private fun String.uppercaseFirstAfterPunct(): String {
        val sb = StringBuilder(this)
        var startOfWord = true
        for (i in sb.indices) {
            val c = sb[i]
            // Characters other than letters and the four separators leave startOfWord unchanged,
            // so "(france)" becomes "(France)".
            if (startOfWord && c.isLetter()) {
                sb[i] = c.uppercaseChar()
                startOfWord = false
            } else if (c == '\'' || c == '-' || c == '.' || c == '/') {
                startOfWord = true
            }
        }
        return sb.toString()
    }


    /** Il nome di un luogo come si mostra al conducente: in Title Case all'italiana. */
    fun displayName(name: String): String = toItalianTitleCase(name)

    /** Il nome di un luogo come lo legge la voce: in Title Case, con le abbreviazioni per esteso. */
    fun forSpeech(name: String): String = expandForSpeech(toItalianTitleCase(name))

}
