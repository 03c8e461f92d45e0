package app.guidance

import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RbInfo
import it.arriva.pilot.data.RouteData
import java.time.Instant
import java.time.OffsetDateTime
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Pure helpers: geodesy, stop timing and ride text formatting.
 */
object GeoUtils {
    val AUTOSTAZIONE = Destination(
        "autostazione", "Brescia Autostazione", 45.53303, 10.21445,
        "VAI IN AUTOSTAZIONE", "Vai in Autostazione", "Arrivato in Autostazione", "Autostazione",
    )
    val DEPOSITO = Destination(
        "deposito", "Deposito di Brescia", 45.53525, 10.20597,
        "VAI AL DEPOSITO", "Vai al deposito", "Arrivato al deposito", "Deposito",
    )

    /** Buckets [angle] into five classes, from −2 (below −120) to 2 (300 and above). */
    fun turnSector(angle: Int): Int = when {
        angle < -120 -> -2
        angle < -60 -> -1
        angle < 180 -> 0
        angle < 300 -> 1
        else -> 2
    }

    /**
     * Initial bearing in degrees (0–360, compass) from (lat1,lng1) to (lat2,lng2).
     */
    fun bearingDegrees(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val p1 = Math.toRadians(lat1); val p2 = Math.toRadians(lat2)
        val l = Math.toRadians(lng2 - lng1)
        val y = sin(l) * cos(p2)
        val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(l)
        // atan2 yields −180..180; adding 360 before the modulo maps it onto 0..360, e.g. −90
        // becomes 270.
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** [bearingDegrees] between two [LatLng] points. */
    fun bearingDegrees(a: LatLng, b: LatLng): Double = bearingBetween(a, b)

    /** [bearingDegrees] between two [LatLng] points. */
    fun bearingBetween(a: LatLng, b: LatLng): Double = bearingDegrees(a.lat, a.lng, b.lat, b.lng)

    /**
     * Message explaining why the vehicle is standing still; [minutes] is shown as at least 1.
     */
    fun stillMessage(why: StandWhy, minutes: Int): String {
        val shown = if (minutes < 1) 1 else minutes
        return when (why) {
            StandWhy.SLEEP -> "La posizione del telefono è spenta."
            StandWhy.IDLE -> "Sei fermo da $shown minut${if (shown == 1) "o" else "i"}."
            StandWhy.STANCE -> "Sei fermo da $shown minut${if (shown == 1) "o" else "i"}."
        }
    }

    /** Enforce monotonic non-decreasing values in [ds] (in place), capped by [cap] when given.
     *  Null entries are skipped. */
    fun applyRunningCap(ds: Array<Double?>, cap: Double?) {
        var running = Double.NEGATIVE_INFINITY
        for (i in ds.indices) {
            val v = ds[i] ?: continue
            // A value below the running maximum is raised to it, so [5, 3, null, 8] with cap 6
            // becomes [5, 5, null, 6].
            if (!(v < running)) running = v
            // The cap is applied after raising, so no entry ends above [cap] once it is reached.
            if (cap != null && running > cap) running = cap
            ds[i] = running
        }
    }

    /** True if a span, scanned in order of start, lies within 40 m before or 60 m after
     *  the range [a..b]; stops at the first span starting beyond it. */
    fun spansNear(spans: ArrayList<Span>, a: Double, b: Double): Boolean {
        if (spans.isEmpty() || a.isNaN() || b.isNaN()) return false
        val lo = minOf(a, b); val hi = maxOf(a, b)
        for (span in spans) {
            // The early exit assumes [spans] is sorted by start. E.g. range 100..200 with span
            // 230..250 counts as near because 230 − 40 ≤ 200.
            if (span.start - 40.0 > hi) return false
            if (span.end + 60.0 >= lo) return true
        }
        return false
    }

    /**
     * Pause decision from the hazard ahead (if any) and the distance parsed from the
     * trailing "· 1,2 km" / "· 300 m" part of [label].
     */
    fun decidePause(hazard: HazardAhead?, stops: Int, label: String?, atStop: Boolean, pausesDone: Int): PauseDecision {
        var dist: Double? = null
        if (label != null) {
            val match = Regex("·\\s*([\\d,\\.]+)\\s*(m|km)\\s*\$").find(label)
            if (match != null) {
                // A decimal comma is turned into a point, so "· 1,2 km" gives 1200 m.
                val value = match.groupValues[1].replace(',', '.').toDoubleOrNull()
                if (value != null) {
                    dist = if (match.groupValues[2] == "km") value * 1000 else value
                }
            }
        }
        if (hazard != null) {
            if (hazard.level == HazardLevel.RED) return PauseDecision(true, false, false)
            if (atStop) {
                // At a stop, a hazard no closer than the labelled distance gives the third flag
                // instead of pausing.
                if (dist != null && !(hazard.distance < dist)) return PauseDecision(false, false, true)
                return PauseDecision(true, false, false)
            }
            if (pausesDone < 2) return PauseDecision(true, false, false)
            return PauseDecision(false, false, false)
        }
        // Being at a stop counts as one more pause, so pausesDone 1 at a stop yields false.
        val again = stops > 0 && pausesDone + (if (atStop) 1 else 0) < 2
        return PauseDecision(false, again, atStop)
    }

    /**
     * Returns [candidate] instead of [progress] when it lies ahead by more than 100 m but
     * no further than 30 s at the combined speeds, and the readings are plausible.
     */
    fun snapProgress(
        progress: Double, anchor: Double, speed: Double, cruiseSpeed: Double,
        candidate: Double, accuracy: Double, allowed: Boolean, hasFix: Boolean,
    ): Double {
        // Snapping needs progress within 60 m of a non-negative anchor, a slow vehicle (≤ 15), a
        // cruise speed of at least 8 and accuracy within 25 m.
        if (allowed && hasFix && !(anchor < 0.0) && speed >= 0.0 && speed <= 15.0 && cruiseSpeed >= 8.0 &&
            !(abs(progress - anchor) > 60.0) && accuracy <= 25.0 && !candidate.isNaN()
        ) {
            val gap = candidate - progress
            // With cruiseSpeed 10 and speed 5, the candidate is accepted for gaps over 100 m up to
            // 15 × 30 + 100 = 550 m.
            if (gap > 100.0 && gap <= (cruiseSpeed + speed) * 30.0 + 100.0) return candidate
        }
        return progress
    }

    /** Epoch millis of an ISO-8601 timestamp (with offset or instant), or null. */
    fun parseIsoMillis(fino: String): Long? {
        if (fino.isBlank()) return null
        // An offset timestamp is tried first; a plain instant is the fallback.
        return runCatching { OffsetDateTime.parse(fino).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { Instant.parse(fino).toEpochMilli() }.getOrNull()
    }

    /** Epoch millis of a deviazione's end ("fino"), or null when it has none or it does not parse. */
    fun parseEpochMillis(fino: String): Long? = parseIsoMillis(fino)

    /** Distance text: "1,2 km" from 1 km up, else metres rounded to 100, 50 or 25. */
    fun formatDistance(meters: Double): String {
        // String.format follows the default locale; any decimal point is then turned into a comma,
        // e.g. 1234 → "1,2 km".
        if (meters >= 1000.0) return String.format("%.1f km", meters / 1000).replace(".", ",")
        // 999 m rounds to "1000 m" here, not to km.
        if (meters > 500.0) return "${(Math.round(meters / 100) * 100).toInt()} m"
        if (meters > 100.0) return "${(Math.round(meters / 50) * 50).toInt()} m"
        // Short distances go to 25 m steps, e.g. 60 → "50 m".
        return "${(Math.round(meters / 25) * 25).toInt()} m"
    }

    /** Great-circle (haversine) distance in metres; 1.2742E07 is the Earth's diameter. */
    fun haversineMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val h = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        // The clamp keeps rounding from pushing h above 1, where asin would return NaN.
        return asin(sqrt(h.coerceIn(0.0, 1.0))) * 1.2742E07
    }

    /** [haversineMeters] between two [LatLng] points. */
    fun haversineMeters(a: LatLng, b: LatLng): Double = haversineMeters(a.lat, a.lng, b.lat, b.lng)

    /** Same as [distanceBetween]. */
    fun distance(a: LatLng, b: LatLng): Double = distanceBetween(a, b)

    /** [haversineMeters] between two [LatLng] points. */
    fun distanceBetween(a: LatLng, b: LatLng): Double = haversineMeters(a.lat, a.lng, b.lat, b.lng)

    /**
     * True when [info] has exactly one arm with x == 1 and c == 1, every arm angle lies in
     * (0, 360], and [exit] equals the number of c == 1 arms up to that arm's angle.
     */
    fun matchesExitNumber(info: RbInfo?, exit: Int): Boolean {
        if (info == null) return false
        val arms = info.arms
        if (arms.isNullOrEmpty() || exit <= 0) return false
        val own = arms.filter { it.x == 1 }
        if (own.size != 1 || own[0].c != 1) return false
        if (arms.any { it.a <= 0.0 || it.a > 360.0 }) return false
        val limit = own[0].a
        // The own arm is counted too, so c == 1 arms at 90, 180 (own) and 270 give exit 2.
        val count = arms.count { it.c == 1 && it.a <= limit }
        return exit == count
    }

    /**
     * The roundabout layout of [step]: its arms by angle and the exit arm's angle, from the
     * server's arms; with no arms, an empty layout.
     */
    fun buildRoutePath(step: Glyph): RbLayout {
        if (step.arms.isEmpty()) return RbLayout(emptyList(), null, ArmSource.NONE)
        return RbLayout(step.arms, step.arms.firstOrNull { it.taken }?.a, ArmSource.SERVER)
    }

    /** The maneuver card's distance text ([formatDistance]). */
    fun fmtDistDev(meters: Double): String = formatDistance(meters)

    /** Same as [matchesExitNumber]: the server arms of [info] agree with exit number [exit]. */
    fun isExitAt(info: RbInfo?, exit: Int): Boolean = matchesExitNumber(info, exit)

    /**
     * Arm angles for drawing: server arms spread at least 25° apart within 20°..340°
     * around the selected one, else a single arm from the bearing, else nothing.
     */
    fun layoutArms(info: RoundaboutInfo): ArmLayout {
        val exit = info.exitNumber
        var arms = info.arms
        if (arms.firstOrNull { it.selected } != null && exit > 0) {
            if (arms.isNotEmpty()) {
                val sorted = arms.sortedWith(compareBy { it.angle })
                val size = sorted.size
                val angles = FloatArray(size) { sorted[it].angle }
                val sel = sorted.indexOfFirst { it.selected }
                // The selected arm stays within 30..330 so it never sits on the entry side.
                if (sel >= 0) angles[sel] = angles[sel].coerceIn(30f, 330f)
                // Arms after the selected one are pushed forward...
                var j = if (sel >= 0) sel + 1 else 0
                while (j < size) {
                    // Each arm sits at least 25° after the previous one, e.g. 40 (selected), 50,
                    // 330 become 40, 65, 330.
                    val floor = if (j != 0) angles[j - 1] + 25f else 20f
                    angles[j] = max(angles[j], floor).coerceAtMost(340f)
                    j++
                }
                // ...and those before it pushed back.
                for (k in (if (sel >= 0) sel - 1 else -1) downTo 0) {
                    // Walking backwards keeps earlier arms 25° before their successor, but never
                    // under 20°.
                    angles[k] = min(angles[k], angles[k + 1] - 25f).coerceAtLeast(20f)
                }
                arms = sorted.mapIndexed { i, arm -> arm.copy(angle = angles[i]) }
            }
            // Cannot throw: a selected arm was found above.
            val selected = arms.first { it.selected }
            return ArmLayout(arms, selected.angle, ArmSource.SERVER)
        }
        val bearing = info.bearing
        val angle: Float? = if (bearing != null) {
            // The bearing becomes 180 − bearing in 0..360; results under 1 become 360, e.g.
            // bearing 180 gives 360, later clamped to 330.
            val d = ((180.0 - bearing) % 360.0 + 360.0) % 360.0
            (if (!(d < 1.0)) d else 360.0).toFloat()
        } else {
            null
        }
        if (exit > 0 && angle != null) {
            val clamped = angle.coerceIn(30f, 330f)
            return ArmLayout(listOf(ExitArm(clamped, true)), clamped, ArmSource.PATH)
        }
        return ArmLayout(emptyList(), null, ArmSource.NONE)
    }

    /** Event count followed by up to two distinct non-blank labels. */
    fun eventsSummary(evs: List<*>, labels: List<String>): String {
        if (evs.isEmpty()) return "0"
        val names = labels.filter { !it.isBlank() }.distinct().take(2)
        return evs.size.toString() + (if (names.isEmpty()) "" else " · " + names.joinToString(", "))
    }

    /** Length in metres of one degree of latitude at [lat]. */
    fun metersPerDegreeLat(lat: Double): Double {
        val phi = Math.toRadians(lat)
        return 111132.92 - 559.82 * cos(2 * phi) + 1.175 * cos(4 * phi) - 0.0023 * cos(6 * phi)
    }

    /** The simulator's name for [metersPerDegreeLat]. */
    fun metersPerDegree(lat: Double): Double = metersPerDegreeLat(lat)

    /** Trimmed, lower-cased key. */
    fun normalizeKey(s: String): String = s.trim().lowercase()

    /** Signed delay in whole minutes, e.g. "+3′ all'arrivo"; a dash when unknown. */
    fun formatArrivalDelta(seconds: Int?): String {
        if (seconds == null) return "\u2014"
        var minutes = Math.round(seconds / 60.0).toInt()
        val sign: String
        if (minutes < 0) {
            minutes = -minutes
            sign = "\u2212"
        } else {
            sign = "+"
        }
        return "$sign$minutes\u2032 all'arrivo"
    }

    /** Fraction 0..1 along the segment from (ax, ay) by (dx, dy) nearest the origin; see [projectionFactor]. */
    fun segmentFraction(ax: Double, ay: Double, dx: Double, dy: Double): Double = projectionFactor(ax, ay, dx, dy)

    /** Projection of the offset (-px, -py) onto the segment (sx, sy), as a 0..1 fraction. */
    fun projectionFactor(px: Double, py: Double, sx: Double, sy: Double): Double {
        val len2 = sy * sy + sx * sx
        // The length floor avoids dividing by zero for a degenerate segment.
        return (-(py * sy + px * sx) / (if (len2 < 1e-09) 1e-09 else len2)).coerceIn(0.0, 1.0)
    }

    /**
     * Times ("HH:MM") at each stop: from the route's own stop times when they match the
     * departure, interpolating gaps along the path; else spread between [dep] and [arr]
     * in proportion to the distance along the path.
     */
    fun stopTimes(r: RouteData, dep: String, arr: String): StopSchedule {
        val size = r.stops.size
        val empty = StopSchedule(List<String?>(size) { null }, "", false)
        if (size < 2 || r.path.size < 2) return empty

        // Cumulative distance along the path; path points are [lng, lat].
        val cum = DoubleArray(r.path.size)
        for (i in 1 until r.path.size) {
            val p = r.path[i - 1]
            val q = r.path[i]
            cum[i] = haversineMeters(p[1], p[0], q[1], q[0]) + cum[i - 1]
        }
        // At least 1 m, so the proportional spread below never divides by zero.
        val total = cum.last().coerceAtLeast(1.0)

        // Distance along the path of the path point nearest each stop; -1 when unknown.
        val stopAt = DoubleArray(size) { -1.0 }
        r.stops.forEachIndexed { i, stop ->
            val lat = stop.lat
            val lng = stop.lng
            if (lat != null && lng != null) {
                var best = Double.MAX_VALUE
                var bestIdx = 0
                // The nearest path point is found by scanning the whole path for each stop.
                for (j in 0 until r.path.size) {
                    val d = haversineMeters(lat, lng, r.path[j][1], r.path[j][0])
                    if (d < best) {
                        best = d
                        bestIdx = j
                    }
                }
                stopAt[i] = cum[bestIdx]
            }
        }

        val depMin = parseHhMm(r.departure)
        val reqDep = parseHhMm(dep)
        // Route stop times are used only when no departure is requested or the two departures
        // differ by at most 1 minute.
        if (r.stopTimes.size == size && depMin != null && (reqDep == null || abs(depMin - reqDep) <= 1)) {
            // Seconds from departure, accepted up to 6 hours.
            val secs = arrayOfNulls<Double>(size)
            for (i in 0 until size) {
                val v = r.stopTimes[i]
                // Offsets from 0 to 21600 s (6 hours) inclusive are kept; others count as missing.
                if (v != null && v >= 0 && v < 21601) secs[i] = v.toDouble()
            }
            // This is computed before the first and last stops are filled, so those fills also
            // mark the result as interpolated.
            val interpolated = secs.any { it == null }
            if (secs[0] == null) secs[0] = 0.0
            val last = size - 1
            if (secs[last] == null) {
                val arrMin = parseHhMm(r.arrival)
                if (arrMin != null) {
                    val diff = arrMin - depMin
                    // An arrival earlier than the departure is taken as the next day, e.g. 23:50
                    // to 00:20 gives 1800 s.
                    secs[last] = (if (diff < 0) diff + 1440 else diff) * 60.0
                }
            }
            for (i in 1 until last) {
                if (secs[i] == null) {
                    var before = i - 1
                    while (before > 0 && secs[before] == null) before--
                    var after = i + 1
                    while (after < last && secs[after] == null) after++
                    val t0 = secs[before] ?: continue
                    val t1 = secs[after] ?: continue
                    val pos = stopAt[i]
                    // The fraction comes from path distance when both neighbours are located and
                    // ordered; otherwise it comes from stop index.
                    val fraction = if (pos >= 0.0 && stopAt[before] >= 0.0 && stopAt[after] > stopAt[before]) {
                        ((pos - stopAt[before]) / (stopAt[after] - stopAt[before])).coerceIn(0.0, 1.0)
                    } else {
                        (i - before).toDouble() / (after - before)
                    }
                    secs[i] = t0 + (t1 - t0) * fraction
                }
            }
            // Capping at the last stop's time keeps times non-decreasing and never after arrival.
            applyRunningCap(secs, secs[last])
            val times = secs.map { v ->
                v?.let {
                    // Seconds are truncated to whole minutes; the hour wraps past midnight below.
                    val m = depMin + (it / 60).toInt()
                    Clock.hhmm(m / 60 % 24, m % 60)
                }
            }
            val known = times.count { it != null }
            if (known >= 2) {
                return StopSchedule(times, if (r.stopTimesSrc != "learned") "official" else "learned", interpolated)
            }
        }

        if (reqDep != null) {
            val arrMin = parseHhMm(arr)
            if (arrMin != null) {
                var end = arrMin
                // Departure 10:00 and arrival 11:00 put a stop halfway along the path at 10:30;
                // minutes are truncated.
                if (end < reqDep) end += 1440
                val mins = arrayOfNulls<Double>(size)
                for (i in 0 until size) {
                    val d = stopAt[i]
                    mins[i] = if (d < 0.0) null else ((d / total * (end - reqDep)).toInt() + reqDep).toDouble()
                }
                applyRunningCap(mins, end.toDouble())
                val times = mins.map { v ->
                    v?.let {
                        val m = it.toInt()
                        Clock.hhmm(m / 60 % 24, m % 60)
                    }
                }
                return StopSchedule(times, "", false)
            }
        }
        return empty
    }

    /** Minutes of day from a leading "H:MM" / "HH:MM", or null. */
    fun parseHhMm(s: String): Int? {
        val match = Regex("^(\\d{1,2}):(\\d{2})").find(s.trim()) ?: return null
        // Only a leading time is read, and hours are not range-checked, e.g. "7:05" gives 425.
        return match.groupValues[1].toInt() * 60 + match.groupValues[2].toInt()
    }

    /** Whole minutes from the stand start (or the fallback start time) to [nowMs]; 0 when unknown. */
    fun minutesSince(s: StandStatus, nowMs: Long): Int {
        var since = s.stillSinceMs
        if (since <= 0L) since = s.startedAtMs
        if (since <= 0L) return 0
        // Minutes are truncated, and the result is negative if [nowMs] precedes the start.
        return ((nowMs - since) / 60000L).toInt()
    }

    /**
     * True for a relevant deviation with a two-index zone, unless every type given is
     * only about strikes, timetables or tickets.
     */
    fun isRelevantDeviation(d: Deviazione): Boolean {
        if (!d.rilevante || d.zonaIdx.size != 2) return false
        if (d.tipi.isEmpty()) return true
        return d.tipi.any {
            val t = it.lowercase()
            // This is a lower-case substring match, so any type mentioning none of the three words
            // makes the deviation relevant.
            !t.contains("sciopero") && !t.contains("orari") && !t.contains("bigliett")
        }
    }
}
