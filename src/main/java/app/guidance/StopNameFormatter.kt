/*
 * Shortens raw stop names for display: formatStopName keeps the name's first part and recases its
 * words through two private helpers.
 */
package app.guidance

import java.util.Locale

abstract class StopNameFormatter {
    companion object {
        private val DEFAULT_TITLES = listOf("Scarico il percorso ufficiale", "Aggancio il tracciato all'asfalto", "Ultimi ritocchi alle curve", "Percorso pronto")
        const val DEFAULT_ID = 0
        fun formatStopName(stopName: String): String {
            val parts = stopName.trim().split(" - ", ",", " · ")
            val words = parts.first().trim().split(' ').filter { o -> !o.isBlank() }
            if (words.isEmpty()) { return "" }
            // A leading run of all-caps words that contain a letter replaces the name when more
            // words follow: "FS Centrale" gives "FS". Lowercase or hyphenated words are
            // capitalised, so "via roma" gives "Via Roma"; other words stay as typed.
            val prefix = words.takeWhile { o -> o.length > 1 && o == o.uppercase(Locale.ROOT) && o.any { o2 -> o2.isLetter() } }
            return (if (prefix.isNotEmpty() && prefix.size < words.size) prefix else words).joinToString(" ") { o -> if (!o.contains("-") && !isAllLowerEasy(o)) o else o.lowercase().capitalizeEasy() }
        }
        private fun String.capitalizeEasy() = replaceFirstChar { it.uppercase(Locale.ROOT) }
        private fun isAllLowerEasy(text: String) = text == text.lowercase(Locale.ROOT)
    }
}
