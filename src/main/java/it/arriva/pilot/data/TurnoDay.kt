/*
 * Places the runs of a day's turno and the current time on one minute timeline, counted from
 * midnight of the turno's date. On that timeline 1440 and above means the following night, and -1
 * means the date is neither today nor yesterday. dayOffsets, endMin and nightOf push clock times
 * that wrap past midnight forward by 1440, and isPast and pastAt use those values to decide which
 * runs are over so the next-run finders can skip them. Stored results are matched to runs by
 * sigla, by line plus departure, or by number, then summarized in Italian strings for the UI. Only
 * the functions that read a Calendar depend on the system clock.
 */
package it.arriva.pilot.data

import java.util.Calendar
import kotlin.math.abs

/** True for a corsa that is not flagged as a transfer. */
val TurnoRun.isCorsa: Boolean get() = kind == "corsa" && !transfer

/**
 * True for a deadhead move — whether it is flagged `transfer` or stands alone
 * (`kind == "trasferimento"`).
 */
val TurnoRun.isTransfer: Boolean get() = transfer || kind == "trasferimento"

/**
 * Whether this run counts as driven: any corsa, or a transfer that carries a non-blank planId.
 */
val TurnoRun.drives: Boolean get() =
    kind == "corsa" ||
        (isTransfer && !planId.isNullOrBlank())

/**
 * Stable identity of a run for skipping: its sigla (or `n` plus the run number when the sigla is
 * blank) together with its departure time.
 */
val TurnoRun.skipKey: String get() = "${sigla.ifBlank { "n${n}" }}|${dep}"

object TurnoDay {
    const val AUTO_GAP_MIN = 20
    const val AUTO_STOP_KMH = 10
    const val LATE_MAX_MIN = 120
    enum class AutoStart { NOW, ON_LAND, NO }

    /**
     * Any blocker gives NO: driver already known, distM over AUTO_GAP_MIN, speed at or above
     * AUTO_STOP_KMH, or already on a bus. Otherwise canRoll picks NOW or ON_LAND, e.g. distM 15,
     * speed 5, canRoll false gives ON_LAND.
     */
    fun autoStart(canRoll: Boolean, distM: Int, driverKnown: Boolean,
                  speedKmh: Int, onBus: Boolean): AutoStart = when {
        driverKnown || distM > AUTO_GAP_MIN || speedKmh >= AUTO_STOP_KMH || onBus -> AutoStart.NO
        canRoll -> AutoStart.NOW
        else -> AutoStart.ON_LAND
    }
    const val MATCH_DEP_MIN = 6
    const val NO_END_MIN = 120

    const val STILL_CURRENT_MIN = 60

    const val PAST_GRACE_MIN = 2

    // Day offset (0 or multiples of 1440) of each run, advancing when departures wrap past midnight.
    internal fun dayOffsets(t: Turno, calendarOrder: Boolean = true): IntArray {
        val offs = IntArray(t.runs.size)
        // With calendarOrder off, every offset stays 0.
        if (!calendarOrder) return offs
        var off = 0
        var prev: Int? = null
        t.runs.forEachIndexed { i, r ->
            val raw = Clock.hm(r.dep)
            if (raw != null) {
                // A departure more than 720 minutes before the previous one counts as the next
                // day, e.g. prev 23:30 (1410), raw 00:15 (15): 15 < 690, so off becomes 1440. Runs
                // with an unparseable dep keep the current offset.
                if (prev != null && raw + off < prev!! - 720) off += 1440
                prev = raw + off
            }
            offs[i] = off
        }
        return offs
    }

    // Minutes the clock is behind freshDep, capped at LATE_MAX_MIN.
    private fun behind(freshDep: String, scheduledDep: String, nowMin: Int): Int {
        // A nowMin of -1 means no current day, so there is no lateness.
        if (nowMin < 0) return 0
        Clock.hm(freshDep)?.let { raw ->
            val fMin = nightOf(Clock.hm(scheduledDep)
                ?.let { s -> if (raw < s) raw + 1440 else raw } ?: raw, nowMin)
            return (nowMin - fMin).coerceIn(0, LATE_MAX_MIN)
        }
        return 0
    }

    /**
     * Lateness is measured from the arrival, or from the departure when arr is blank, with dep as
     * the reference for midnight wrap.
     */
    fun lateMin(finished: TurnoRun, nowMin: Int): Int =
        behind(finished.arr.ifBlank { finished.dep }, finished.dep, nowMin)

    /**
     * Shifts now back by the finished run's lateness, e.g. arr 10:00 at nowMin 630 gives 600, so
     * later runs are judged as if on schedule.
     */
    fun chainNowMin(run: TurnoRun?, nowMin: Int): Int =
        if (nowMin >= 0 && run != null) nowMin - lateMin(run, nowMin) else nowMin

    fun startNowMin(firstCorsa: TurnoRun?, nowMin: Int): Int =
        if (nowMin >= 0 && firstCorsa != null)
            /**
             * Same shift, measured from the first corsa's departure.
             */
            nowMin - behind(firstCorsa.dep, firstCorsa.dep, nowMin) else nowMin

    /**
     * Subtracting the offset lets a next-day run compare against its own clock times. With a
     * nonzero offset, a nowMin of -1 gives false.
     */
    internal fun pastAt(r: TurnoRun, nowMin: Int, off: Int): Boolean =
        if (off == 0) isPast(r, nowMin) else nowMin >= 0 && isPast(r, nowMin - off)

    fun isPast(r: TurnoRun, nowMin: Int): Boolean {
        if (nowMin < 0) return false
        val dep = Clock.hm(r.dep)
        val arr = Clock.hm(r.arr.ifBlank { r.dep }) ?: return false
        // An arrival before the departure crosses midnight, e.g. dep 23:40 and arr 00:20 give end
        // 1460, which is past at nowMin 1463 because 1460 < 1461.
        val end = if (dep != null && arr < dep) arr + 1440 else arr
        return end < nowMin - PAST_GRACE_MIN
    }

    fun isPastIn(t: Turno, r: TurnoRun, nowMin: Int, calendarOrder: Boolean = true): Boolean {
        if (!calendarOrder) return isPast(r, nowMin)
        // Identity is tried first so value-equal duplicates keep their own offsets. A run that is
        // not found gets offset 0.
        val i = t.runs.indexOfFirst { it === r }.takeIf { it >= 0 } ?: t.runs.indexOf(r)
        return pastAt(r, nowMin, if (i >= 0) dayOffsets(t, calendarOrder)[i] else 0)
    }


    fun nowMinFor(date: String, cal: Calendar = Calendar.getInstance(), allowYesterday: Boolean = true): Int {
        val min = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        return when {
            date == Clock.ymd(cal) -> min
            // On yesterday's date the minutes continue past 1440, e.g. 00:30 today gives 1470.
            allowYesterday && date.isNotEmpty() && date == ymdDaysAgo(1, cal) -> min + 1440
            else -> -1    }
    }

    // After midnight (nowMin >= 1440) an early clock time belongs to the next day.
    private fun nightOf(raw: Int, nowMin: Int): Int {
        // Before midnight, or within 720 minutes before now, a time stays as is. Otherwise it
        // moves forward a day, e.g. at nowMin 1450, raw 30 gives 1470 while raw 1400 stays 1400.
        return if (nowMin < 1440 || raw >= nowMin - 720) raw else raw + 1440
    }


    /**
     * Falls back from sigla to line, or ref when line is null, then to "corsa n".
     */
    fun runName(r: TurnoRun): String = r.sigla.ifBlank { r.line ?: r.ref }.ifBlank { "corsa ${r.n}" }


    /**
     * A blank side matches anything. Digits are compared without leading zeros, so "L07" equals
     * "7". Values with no digits compare case-insensitively.
     */
    fun sameLine(a: String?, b: String?): Boolean {
        val x = a.orEmpty().trim(); val y = b.orEmpty().trim()
        if (x.isEmpty() || y.isEmpty()) return true
        val nx = x.filter(Char::isDigit).trimStart('0')
        val ny = y.filter(Char::isDigit).trimStart('0')
        if (nx.isNotEmpty() && ny.isNotEmpty()) return nx == ny
        return x.uppercase() == y.uppercase()
    }


    fun askAgainOnTap(r: TurnoRun): Boolean = r.resolved == null


    fun noRouteToast(r: TurnoRun): String = when {
        r.resolved != null && r.isTransfer -> {
            val why = r.why?.trim()?.takeIf { it.isNotEmpty() }
            if (why != null) "Trasferimento senza percorso: $why" else "Trasferimento: nessuna linea da navigare."
        }
        r.resolved != null -> "Corsa non riconosciuta: cercala a mano."
        r.isTransfer -> "Sto ancora cercando il percorso: riprova tra poco."
        else -> "Sto ancora cercando la linea: riprova tra poco."
    }


    // Assigns stored results to runs of the turno, keyed by run number.
    fun matchResults(t: Turno, stored: List<RunResult>): Map<Int, RunResult> {
        val out = HashMap<Int, RunResult>()

        // Keeps a completed result over an incomplete one, then the later-ending one.
        fun put(n: Int, res: RunResult) {
            val prev = out[n]
            // A new result is dropped if it is incomplete while the kept one is complete, or if
            // both share completion and it ends no later. Ties keep the first.
            if (prev != null && (!res.completed || prev.completed) &&
                (res.completed != prev.completed || res.endMs <= prev.endMs)) return
            // The copy is stamped with the run number it was matched to.
            out[n] = res.copy(n = n)
        }

        fun startMin(res: RunResult): Int? {
            // A startMs of zero or less means there is no start time to match on.
            if (res.startMs <= 0L) return null
            val cal = Calendar.getInstance()
            cal.timeInMillis = res.startMs
            return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        }

        for (res in stored) {
            if (!res.sigla.isBlank()) {
                val same = t.runs.filter { it.sigla == res.sigla }
                val run = when (same.size) {
                    0 -> null
                    1 -> same[0]
                    else -> startMin(res)?.let { sm ->
                        same.minByOrNull { abs((minOfDay(it.dep) ?: sm) - sm) }
                    } ?: same.firstOrNull { it.n == res.n } ?: same[0]
                }
                if (run != null) put(run.n, res)
                continue
            }
            if (!res.ref.isBlank()) {
                val dep = minOfDay(res.dep) ?: continue
                // A ref is matched only against corsa runs on the same line, ignoring case, whose
                // departure lies within MATCH_DEP_MIN minutes. The nearest one wins.
                val run = t.runs
                    .filter { it.isCorsa && it.line.equals(res.ref, ignoreCase = true) }
                    .mapNotNull { r -> minOfDay(r.dep)?.let { r to abs(it - dep) } }
                    .filter { it.second <= MATCH_DEP_MIN }
                    .minByOrNull { it.second }?.first
                if (run != null) put(run.n, res)
                continue
            }
            // Last resort: the result's own number, if that run exists.
            if (res.n > 0 && t.runs.any { it.n == res.n }) put(res.n, res)
        }
        return out
    }

    fun minOfDay(hhmm: String): Int? {
        val m = Regex("^(\\d{1,2}):(\\d{2})").find(hhmm.trim()) ?: return null
        val h = m.groupValues[1].toInt()
        val min = m.groupValues[2].toInt()
        // Hours up to 47 are accepted, so "25:10" gives 1510. Text after the minutes is ignored.
        return if (h <= 47 && min <= 59) h * 60 + min else null
    }

    fun minutesTo(dep: String, nowMin: Int): Int? {
        if (nowMin < 0) return null
        // A negative value means the departure is already behind now.
        return Clock.hm(dep)?.let { nightOf(it, nowMin) - nowMin }
    }

    fun stallo(rec: RouteData, run: TurnoRun?): String? {
        // Directions starting with "R" and transfers never show a stallo. The route's value wins
        // over the run's.
        if (rec.direction.startsWith("R") || (run != null && run.isTransfer)) return null
        val rt = rec.stallo?.trim()?.takeIf { it.isNotEmpty() }
        if (rt != null) return rt
        return run?.stallo?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun withStallo(rec: RouteData, run: TurnoRun?): RouteData {
        val v = stallo(rec, run)
        // Returns the same instance when nothing changes.
        if (v == rec.stallo) return rec
        return rec.copy(stallo = v)
    }

    fun stalloLabel(s: String): String = s.formatStalloLabel().removePrefix("Stallo ")

    fun nextRunAfter(t: Turno, afterIndex: Int?, skipped: Set<Int>, nowMin: Int): TurnoRun? {
        val offs = dayOffsets(t)
        // afterIndex is compared with run numbers, not list positions. The first driving run in
        // list order that is not skipped and not past wins.
        return t.runs.withIndex().firstOrNull {
            it.value.drives && it.value.n !in skipped && !pastAt(it.value, nowMin, offs[it.index]) &&
                (afterIndex == null || it.value.n > afterIndex)
        }?.value
    }


    fun nextCorsaAfter(t: Turno, afterIndex: Int?, skipped: Set<Int>, nowMin: Int): TurnoRun? {
        val offs = dayOffsets(t)
        return t.runs.withIndex().firstOrNull {
            val r = it.value
            r.isCorsa && r.n !in skipped && !pastAt(r, nowMin, offs[it.index]) &&
                (afterIndex == null || r.n > afterIndex)
        }?.value
    }


    fun nextRunLine(r: TurnoRun, from: String, nowMin: Int): String {
        val m = minutesTo(r.dep, nowMin)
        // Blank parts are dropped, e.g. "Prossima: X tra 5 min da Y".
        return listOf(
            "Prossima: ${runName(r)}",
            when {
                m != null -> fmtIn(m)
                r.dep.isNotBlank() -> "alle ${r.dep}"
                else -> ""
            },
            if (from.isBlank()) "" else "da $from",
        ).filter { it.isNotBlank() }.joinToString(" ")
    }


    fun fmtIn(m: Int): String = when {
        m > 0  -> "tra $m min"
        // Minutes from 0 down to -PAST_GRACE_MIN read as "adesso".
        m >= -PAST_GRACE_MIN -> "adesso"
        else   -> "in corso"
    }


    fun fmtLate(sec: Int): String {
        // Rounds half up, so 90 s gives +2 min and -90 s gives −1 min.
        val min = Math.round(sec / 60.0).toInt()
        return when {
            min > 0  -> "+$min min"
            min < 0  -> "−${-min} min"
            else     -> "in orario"
        }
    }


    fun endMin(t: Turno): Int? {
        var off = 0
        var prev: Int? = null
        var end: Int? = null
        for (r in t.runs) {
            val dep = Clock.hm(r.dep)?.let { raw ->
                if (prev != null && raw + off < prev!! - 720) off += 1440
                raw + off
            }
            if (dep != null) prev = dep
            val arr = Clock.hm(r.arr)?.let { raw ->
                val v = raw + off
                if (dep != null && v < dep) v + 1440 else v
            }
            val e = arr ?: dep?.plus(NO_END_MIN) ?: continue
            if (end == null || e > end) end = e
        }
        return end
    }


    fun daySummary(t: Turno, skipped: Set<Int>, results: Map<Int, RunResult>): String {
        val total = t.runs.count { it.isCorsa && it.n !in skipped }
        val corsaNs = t.runs.filter { it.isCorsa }.map { it.n }.toSet()
        // Only results of corsa runs count. Lateness prefers the arrival over the departure, and
        // the seconds average is truncated before formatting.
        val mine = results.values.filter { it.n in corsaNs }
        val driven = mine.count { it.completed }
        val km = mine.sumOf { it.km }
        val lates = mine.mapNotNull { it.arrLateSec ?: it.depLateSec }
        return buildString {
            append("$driven ${if (driven == 1) "corsa" else "corse"} su $total")
            if (km > 0.0) append(" · ${Math.round(km)} km")
            if (lates.isNotEmpty()) {
                val avg = lates.average().toInt()
                append(" · media ${fmtLate(avg)}")
            }
        }
    }

    fun skippedNs(t: Turno, keys: Set<String>): Set<Int> {
        if (keys.isEmpty()) return emptySet()
        // Only corsa runs whose skipKey is listed are returned.
        return t.runs.filter { it.isCorsa && it.skipKey in keys }.map { it.n }.toSet()
    }


    fun prune(m: Map<String, List<String>>, keepFrom: String): Map<String, List<String>> =
        m.filterKeys { it >= keepFrom }


    /**
     * A later date wins, then a later importedAt. Otherwise the remote wins only if it has
     * finished resolving while the current one has not.
     */
    fun takesRemote(cur: Turno?, remote: Turno): Boolean = when {
        cur == null -> true
        remote.date > cur.date -> true
        remote.date < cur.date -> false
        remote.importedAt > cur.importedAt -> true
        else -> cur.resolving && !remote.resolving
    }


    fun readToast(t: Turno): String {
        val n = t.runs.count { it.isCorsa }
        return "Turno ${t.turno}: " + if (n == 1) "1 corsa letta" else "$n corse lette"
    }


    fun stillCurrent(t: Turno, cal: Calendar = Calendar.getInstance(), allowYesterday: Boolean = true): Boolean {
        if (t.date.isEmpty()) return false
        if (t.date >= Clock.ymd(cal)) return true
        if (!allowYesterday || t.date != ymdDaysAgo(1, cal)) return false
        val end = endMin(t) ?: return false
        // Yesterday's turno stays current until STILL_CURRENT_MIN after its end on the shifted
        // timeline, e.g. end 1500 at 01:30: 1530 < 1560, so it is still current.
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE) + 1440 < end + STILL_CURRENT_MIN
    }


    /**
     * The clone leaves the caller's calendar unchanged.
     */
    fun ymdDaysAgo(days: Int, cal: Calendar = Calendar.getInstance()): String = Clock.ymd((cal.clone() as Calendar).apply {
        add(Calendar.DATE, -days)
    })
}
