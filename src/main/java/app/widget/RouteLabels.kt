/*
 * Formats Italian labels for day names, wait times, runs and trips. Raw stop strings are split on
 * NextRunCard.separatorPattern, and only the first non-blank segment is tokenized. buildLabel then
 * keeps the leading word, plus a run of words after a place-name prefix, and title-cases the
 * result through ItalianText. Word tests go through normalizeKey, which lowercases and drops
 * trailing dots and apostrophes before lookups in NextRunCard's word sets.
 */
@file:JvmName("RouteLabelsKt")

package app.widget

import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.TurnoRun
import java.util.Calendar
import app.ui2.ItalianText
import app.map.formatStopName

/**
 * Compares the date with Clock.ymd for cal and for a clone moved one day ahead, so the caller's
 * cal is never changed. Any other three-part dash date a-b-c becomes c/b, and other strings are
 * returned unchanged.
 */
fun formatDayLabel(date: String, cal: Calendar): String {
    val todayYmd = Clock.ymd(cal)
    if (date == todayYmd) return "Oggi"
    val tomorrow = cal.clone() as Calendar
    tomorrow.add(Calendar.DAY_OF_MONTH, 1)
    if (date == Clock.ymd(tomorrow)) return "Domani"
    val parts = date.split("-")
    return if (parts.size == 3) "${parts[2]}/${parts[1]}" else date
}

fun normalizeStopName(name: String): String {
    val parts = tokenizeName(name)
    val base = buildLabel(parts, leadWithCity = true)
    // Only a base label of Brescia, from a station word or the city itself, starts the search for
    // a more specific segment.
    if (!base.equals("Brescia", ignoreCase = true)) return base
    // Use the first segment that still has words once a leading "brescia" and "metro" are dropped
    val inline = name.split(NextRunCard.separatorPattern).firstNotNullOfOrNull { seg ->
        val s = seg.trim()
        val words = s.split(NextRunCard.whitespacePattern).map { it.trim('(', ')') }.filter { it.isNotEmpty() }
        if (words.isEmpty()) return@firstNotNullOfOrNull null
        var rest = words
        // The order matters: "Brescia Metro Lamarmora" reduces to "Lamarmora", but "Metro Brescia
        // X" loses only "Metro".
        if (rest.isNotEmpty() && normalizeKey(rest[0]) == "brescia") rest = rest.drop(1)
        if (rest.isNotEmpty() && normalizeKey(rest[0]) == "metro") rest = rest.drop(1)
        if (rest.isEmpty()) null else rest
    }
    if (inline != null) return buildLabel(inline, leadWithCity = false)
    return base
}

fun tokenizeName(name: String): ArrayList<String> {
    val first = name.split(NextRunCard.separatorPattern).firstOrNull { !it.isBlank() } ?: ""
    return first.trim()
        .split(NextRunCard.whitespacePattern)
        .filterTo(ArrayList()) { it.isNotEmpty() }
}

fun normalizeKey(s: String): String {
    return s.lowercase()
        .trimEnd('.', '\'', '\u2019')
}

/**
 * Negative minutes mean the run is under way. Above 120 the value rounds up to whole hours, for
 * example 121 gives (121+59)/60 = 3 ore.
 */
fun describeWait(minutes: Int): String = when {
    minutes < 0  -> "in corso"
    minutes == 0 -> "adesso"
    minutes <= 15 -> "entro 15 min"
    minutes <= 30 -> "entro 30 min"
    minutes <= 45 -> "entro 45 min"
    minutes <= 60 -> "entro un'ora"
    minutes <= 90 -> "entro 90 min"
    minutes <= 120 -> "entro 2 ore"
    else -> "entro ${(minutes + 59) / 60} ore"
}

/**
 * Label of a stop name without its leading [prefix] words, compared ignoring case; a leading
 * "metro" is dropped as well.
 */
fun labelWithoutPrefix(name: String, prefix: String): String {
    val words = tokenizeName(name)
    var rest: List<String> = words
    val prefixWords = prefix.split(' ')
    // zip pairs only as many words as the shorter list has. A name shorter than the prefix keeps
    // all its words, and a mismatch also keeps them all. For example, name "Brescia Centro" with
    // prefix "brescia" leaves "Centro".
    if (words.size >= prefixWords.size) {
        val pairs = words.zip(prefixWords)
        if (!pairs.all { (word, prefixWord) -> word.equals(prefixWord, ignoreCase = true) }) {
            return buildLabel(
                if (rest.isNotEmpty() && normalizeKey(rest[0]) == "metro") rest.drop(1) else rest,
                leadWithCity = false
            )
        }
        rest = rest.drop(prefixWords.size)
    }
    return buildLabel(
        if (rest.isNotEmpty() && normalizeKey(rest[0]) == "metro") rest.drop(1) else rest,
        leadWithCity = false
    )
}

fun formatRunLabel(run: TurnoRun): String {
    return listOf(formatStopName(run.from), formatStopName(run.to))
        .filter { !it.isBlank() }.joinToString(" \u2192 ")
}

fun buildLabel(words: List<String>, leadWithCity: Boolean): String {
    if (words.isEmpty()) return ""
    val out = mutableListOf<String>()
    val first = words[0]
    if (leadWithCity && NextRunCard.stationWords.contains(normalizeKey(first))) return "Brescia"
    out.add(first)
    // After a place-name prefix, keep taking words while the last one taken is a particle or saint prefix
    var i = 1
    // The loop runs only when the first word is a place-name prefix. Each added particle or saint
    // prefix lets the following word in, and the first other word is added and then stops the
    // loop.
    while (i < words.size && (NextRunCard.placeNamePrefixes.contains(normalizeKey(words[0])))) {
        out.add(words[i])
        val next = normalizeKey(words[i])
        if (NextRunCard.italianParticles.contains(next) || NextRunCard.saintPrefixes.contains(next)) {
            i++
        } else break
    }
    // Strip trailing punctuation before the final formatting
    return out.joinToString(" ").trimEnd('.', ',', ';', ':')
        .let { ItalianText.toItalianTitleCase(it) }
}

/**
 * When segment matches transferPattern, its two groups become the endpoints. If either group
 * normalizes to empty, the label falls back to from and to, and empty names are left out of the
 * join.
 */
fun formatTripLabel(from: String, to: String, segment: String?): String {
    val match = segment?.let { NextRunCard.transferPattern.find(it) }
    if (match != null) {
        val f = normalizeStopName(match.groupValues[1])
        val t = normalizeStopName(match.groupValues[2])
        if (f.isNotEmpty() && t.isNotEmpty()) return "$f → $t"
    }
    return listOf(normalizeStopName(from), normalizeStopName(to))
        .filter { it.isNotEmpty() }.joinToString(" → ")
}
