/*
 * Holds shared colours and marker sizes, plus text helpers for stop labels. The helpers parse
 * times and distances, split "place · stop" or "place, stop" labels while rejecting street
 * addresses, shorten road types, and add line and non-breaking-space breaks to instructions so
 * they lay out well.
 */
package app.map

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val colorBase = Color(0xFF0C1F33)
val colorRouteLine = Color(0xFF071522)
val colorAccent = Color(0xFF1E3A57)
val colorSecondary = Color(0xFF12C6D4)
val colorWarning = Color(0xFFF5A524)
val colorSuccess = Color(0xFFC5D3E2)
val colorError = Color(0xFF9FB3C8)
private val markerSelectedBorder = Color(0xFF2A425C)
val markerSize = 28.dp
val markerOffset = 109.dp
val streetPrefixes = setOf(
    "via", "viale", "v.le", "piazza", "p.za", "p.zza", "piazzale", "p.le",
    "largo", "l.go", "corso", "c.so", "metro", "vicolo", "strada",
    "loc.", "localit\u00e0", "sp", "ss"
)
val prefixPattern = "^(fr\\.|n\\.|term\\.?|civ\\.)".toRegex()

fun parseTimeToMinutes(raw: String): Int? {
    // Only the start is anchored, so text after the minutes is ignored. For example, "7:05
    // partenza" gives 425.
    val match = Regex("^(\\d{1,2}):(\\d{2})").find(raw.trim())
    if (match != null) return match.groups[1]!!.value.toInt() * 60 + match.groups[2]!!.value.toInt()
    return null
}

fun splitPlaceAndName(raw: String): Pair<String, String>? {
    val text = raw.trim()
    // " · " is tried before ", ". A separator found at index 0, or not found at all, does not
    // count.
    val matches: Pair<Int, Int> = listOf(" \u00b7 ", ", ")
        .map { sep ->
            val i = text.indexOf(sep)
            i to if (i > 0) sep.length else -1
        }
        .firstOrNull { (i, _) -> i > 0 }
        ?: return null

    val i = matches.first
    val sepLength = matches.second
    val place = text.substring(0, i).trim()
    val stopName = text.substring(i + sepLength).trim()
    if (place.isEmpty() || stopName.isEmpty()) return null
    // A comma split is rejected when the first part looks like a street address
    if (sepLength == 2) {
        val lower = place.lowercase()
        val prefix = lower.split("\\s+".toRegex())
        val looksLikeStreet = prefix.size > 3 ||
            prefix.any { it in streetPrefixes } ||
            stopName.first().isDigit() || place.any { it.isDigit() } ||
            prefixPattern.containsMatchIn(stopName)
        if (looksLikeStreet) return null
    }
    return place to stopName
}

fun normalizeDistanceKm(raw: String): String {
    val input = raw.trim()
    if (input == "\u2014") return "\u2013"
    // Whole kilometres from 10 up are rounded, so "12,6 km" becomes "13 km". Below 10 the value is
    // kept, so "9,6 km" stays as it is.
    return input.replace(Regex("^(\\d+)[,.](\\d) km$")) { match ->
        var whole = match.groups[1]!!.value.toInt()
        val tenths = match.groups[2]!!.value.toInt()
        if (whole >= 10) {
            if (tenths >= 5) whole += 1
            "$whole km"
        } else input
    }
}

fun parseDistanceMeters(raw: String): Double? {
    val match = Regex("^(\\d+)(?:[,.](\\d+))? (m|km)$").matchEntire(raw.trim()) ?: return null
    val whole = match.groups[1]!!.value
    val frac = match.groups[2]?.value.orEmpty().ifEmpty { "0" }
    // A comma decimal is rewritten with a dot before parsing. For example, "1,5 km" gives 1500.0
    // and "850 m" gives 850.0.
    val value = "$whole.$frac".toDouble()
    return if (match.groups[3]!!.value == "km") value * 1000.0 else value
}

fun getPlaceLabel(place: String): String {
    val parsed = splitPlaceAndName(place)
    // Falls back to the whole trimmed text when no place/stop split is accepted.
    return parsed?.second ?: place.trim()
}

fun abbreviateRoadType(name: String): String = name
    .replace(Regex("\\bstrada\\s+provinciale\\b", RegexOption.IGNORE_CASE), "SP")
    .replace(Regex("\\bstrada\\s+statale\\b", RegexOption.IGNORE_CASE), "SS")
    .replace(Regex("\\bstrada\\s+comunale\\b", RegexOption.IGNORE_CASE), "SC")

fun formatInstruction(raw: String): String {
    val input = raw.trim().let { step ->
        if (step.startsWith("Inversione")) "Inversione a U" else step
    }.let { step ->
        if (step.startsWith("Vai al capolinea")) "Verso il capolinea" else step
    }
    // Every space becomes non-breaking, so the GPS waiting message never wraps.
    if (input == "In attesa del GPS") return input.replace(' ', '\u00A0')
    if (input == "Verso il capolinea") return "Verso il\ncapolinea"

    // The replacements run in order. For example, "Rotonda, 2ª uscita" first gets a line break
    // after "Rotonda", and then a non-breaking space before "uscita".
    return input
        .replace(Regex("^Rotonda, (\\d+\u00aa) uscita$")) { "Rotonda\n${it.groups[1]!!.value} uscita" }
        .replace(Regex("(\\d+\u00aa) uscita")) { "${it.groups[1]!!.value}\u00A0uscita" }
        .replace(Regex(" a (destra|sinistra|U)$")) { " a\u00A0${it.groups[1]!!.value}" }
}
