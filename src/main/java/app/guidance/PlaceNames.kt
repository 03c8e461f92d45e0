/*
 * Turns stop and place labels into short display names, plus a few easing and joining helpers.
 * shortName normalises a label through formatStopName and keeps its leading place word, or returns
 * "" for street names. formatPlaceName uses that word to find the part after it (a separator, a
 * comma or the word itself) and tidies it. It passes either that part or, on any fallback, the
 * whole label to PrettyPlaceFunction.
 */
package app.guidance

import app.guidance.StopNameFormatter.Companion.formatStopName
import app.map.PrettyPlaceFunction

object PlaceNames {
    val STREET_TYPES = setOf(
        "via", "viale", "piazza", "piazzale", "corso", "largo", "loc.", "localit\u00e0",
        "localita", "strada", "str.", "vicolo", "contrada", "fraz.", "frazione", "v.", "p.zza", "p.le"
    )
    val PLACE_PREFIXES = setOf(
        "san", "santa", "santo", "sant", "s.", "castel", "villa", "ponte", "borgo",
        "monte", "torre", "corte", "pieve", "rocca", "porto", "val", "valle", "lago"
    )

    /** Maps p onto 0..1 between 400 and 4000, partly eased by [smootherStep]. */
    fun easedOffset(p: Double): Double {
        val x = ((p - 400) / (4000 - 400)).coerceIn(0.0, 1.0)
        // This blends 45% of the curve into the linear value, so p=1300 gives x=0.25 and about
        // 0.184.
        return x + (smootherStep(x) - x) * 0.45
    }

    fun smootherStep(x: Double): Double {
        val t = x.coerceIn(0.0, 1.0)
        return t * t * t * (t * (t * 6 - 15) + 10)
    }

    /** The leading place word of a name (two words after a place prefix), or "" for street names. */
    fun shortName(full: String): String {
        val words = formatStopName(full).lowercase().split(' ').filter { it.isNotBlank() }
        if (words.isEmpty()) return ""
        val first = words[0].trimEnd(',', ';', ':')
        if (first in STREET_TYPES) return ""
        // The second word is added only after a prefix or an apostrophe ending, and only if that
        // word exists.
        return if ((first in PLACE_PREFIXES || first.endsWith("'")) && words.size > 1)
            first + " " + words[1].trimEnd(',', ';', ':')
        else first
    }

    fun formatPlaceName(i: Int, labels: List<String>): String {
        val raw = labels[i].trim()
        val code = shortName(raw)
        // The filter drops indexOf's -1 and a separator at position 0, and the earliest remaining
        // separator wins.
        val subIdx = listOf(raw.indexOf(" - "), raw.indexOf(" \u00b7 ")).filter { it > 0 }.minOrNull()
        val sub: String = when {
            subIdx != null -> raw.substring(subIdx + 3)
            // A street name with no separator goes through PrettyPlaceFunction whole.
            code.isEmpty() -> return PrettyPlaceFunction(raw)
            raw.indexOf(',') > 0 -> raw.substring(raw.indexOf(',') + 1)
            // Matching is case-insensitive because the code is lowercased.
            raw.length > code.length && raw.lowercase().startsWith(code) -> raw.substring(code.length)
            else -> return PrettyPlaceFunction(raw)
        }
        var part = sub.trim().trimStart('-', '\u00b7', ',', ' ')
        // Surrounding parentheses are removed only when the text inside them is non-empty.
        if (part.length > 2 && part.startsWith("(") && part.endsWith(")")) part = part.substring(1, part.length - 1).trim()
        if (part.isEmpty()) return PrettyPlaceFunction(raw)
        part = part.first().uppercase() + part.substring(1)
        return PrettyPlaceFunction(part)
    }

    /**
     * Blank parts are dropped, so a null named gives the address alone.
     */
    fun joinPlaceParts(address: String, named: String?): String =
        listOf(address, named?.trim().orEmpty())
            .filter { it.isNotBlank() }
            .joinToString(" \u00b7 ")
}
