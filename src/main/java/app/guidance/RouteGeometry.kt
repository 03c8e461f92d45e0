/*
 * Projects a path of longitude/latitude pairs into flat metres around a query point to find the
 * path's bearing there, and holds small text and fix-list helpers. findBearing measures how far
 * each segment passes from the point and groups nearby segments. It hands each group to
 * addBearingSample, which measures a chord along the path with interpolatePoint. The closest
 * group's bearing wins only if every other group's bearing agrees with it.
 */
package app.guidance

import app.session.ValueProvider
import it.arriva.pilot.nav.StopPressFix
import java.text.Normalizer
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object RouteGeometry {
    @Volatile var pathCache = ValueProvider<List<List<Number>>, GeoPathProjection>(4)
    @Volatile var cachedRoute: List<StopPressFix> = emptyList()
    @Volatile var routeCallback: ((List<StopPressFix>) -> Unit)? = null

    // Bearing of the path (degrees from north) near the given point, or null when the point is too far
    // from the path or the bearings of the nearby path sections disagree.
    fun findBearing(path: List<List<Number>>, buttonSize: Double, buttonX: Double): Double? {
        val n = path.size
        if (n < 2) return null
        // Local flat projection with the query at the origin: buttonSize serves as the latitude
        // and buttonX as the longitude, and a degree of longitude shrinks by cos(latitude), e.g.
        // 55,660 m at 60°.
        val lonScale = cos(Math.toRadians(buttonSize)) * 111320.0
        val px = DoubleArray(n)
        val py = DoubleArray(n)
        val cum = DoubleArray(n)
        for (i in 0 until n) {
            val c = path[i]
            if (c.size < 2) return null
            px[i] = (c[0].toDouble() - buttonX) * lonScale
            py[i] = (c[1].toDouble() - buttonSize) * 110540.0
            if (i > 0) {
                val stepX = px[i] - px[i - 1]
                val stepY = py[i] - py[i - 1]
                // cum is arc length from the first point and never decreases, which the binary
                // search in interpolatePoint relies on.
                cum[i] = sqrt(stepY * stepY + stepX * stepX) + cum[i - 1]
            }
        }
        val segs = n - 1
        val segD = DoubleArray(segs)
        val segS = DoubleArray(segs)
        var min = Double.MAX_VALUE
        for (i in 0 until segs) {
            val dx = px[i + 1] - px[i]
            val dy = py[i + 1] - py[i]
            val len2 = dx * dx + dy * dy
            // t is the clamped projection of the origin onto the segment; a segment shorter than a
            // millimetre uses its start point instead of dividing by almost zero.
            val t = if (len2 < 1e-6) 0.0 else ((-px[i] * dx - py[i] * dy) / len2).coerceIn(0.0, 1.0)
            val nearX = dx * t + px[i]
            val nearY = dy * t + py[i]
            segD[i] = sqrt(nearY * nearY + nearX * nearX)
            // Arc position of that nearest point: t = 0.5 on a segment running from 100 m to 140 m
            // gives 120 m.
            segS[i] = (cum[i + 1] - cum[i]) * t + cum[i]
            if (segD[i] < min) min = segD[i]
        }
        if (min > 60.0) return null
        // Only segments within 15 m of the closest one count, and never fewer than those within 25
        // m: min 5 gives 25, min 40 gives 55.
        val bandLimit = maxOf(min + 15.0, 25.0)
        val bestBearing = Ref.ObjectRef<Double?>()
        val bestDistance = Ref.DoubleRef()
        bestDistance.element = Double.MAX_VALUE
        val collected = ArrayList<Double>(2)
        val kept = Ref.IntRef()
        var prevKept = -1
        kept.element = -1
        for (i in 0 until segs) {
            if (segD[i] > bandLimit) continue
            // A gap of more than 10 m along the path since the last in-band segment closes the
            // group; kept holds the group's closest segment.
            if (kept.element >= 0 && cum[i] - cum[prevKept + 1] > 10.0) {
                addBearingSample(kept, segS, collected, segD, bestDistance, bestBearing, cum, px, py)
            }
            if (kept.element < 0 || segD[i] < segD[kept.element]) kept.element = i
            prevKept = i
        }
        addBearingSample(kept, segS, collected, segD, bestDistance, bestBearing, cum, px, py)
        val best = bestBearing.element ?: return null
        if (collected.isNotEmpty()) {
            // Every bearing, including the best one itself, must lie within 60° of the best one
            // after wrap-around: 350 and 10 differ by 20 and pass.
            val stable = collected.none { r -> var diff = abs(r - best) % 360.0; if (diff > 180) diff = 360 - diff; diff > 60 }
            if (!stable) return null
        }
        return best
    }

    private fun interpolatePoint(cum: DoubleArray, n: Int, px: DoubleArray, py: DoubleArray, target: Double): DoubleArray {
        // Targets outside the path clamp to its ends; the search brackets the target between
        // cum[lo] and cum[hi], and a zero-length span yields t = 0.
        val clamped = target.coerceIn(0.0, cum[n - 1])
        var lo = 0; var hi = n - 1
        while (hi - lo > 1) { val mid = (lo + hi) ushr 1; if (cum[mid] <= clamped) lo = mid else hi = mid }
        val span = cum[hi] - cum[lo]
        val t = (clamped - cum[lo]) / (if (span <= 0.0) 1.0 else span)
        return doubleArrayOf((px[hi] - px[lo]) * t + px[lo], (py[hi] - py[lo]) * t + py[lo])
    }

    // Closes the current group of nearby segments: records its bearing and keeps the one of the closest group.
    private fun addBearingSample(kept: Ref.IntRef, segS: DoubleArray, collected: ArrayList<Double>, segD: DoubleArray, bestDistance: Ref.DoubleRef, bestBearing: Ref.ObjectRef<Double?>, cum: DoubleArray, px: DoubleArray, py: DoubleArray) {
        if (kept.element < 0) return
        val targetDist = segS[kept.element]
        // Try tight (25m), then wide (50m)
        var result: Double? = null
        for (d in doubleArrayOf(25.0, 50.0)) {
            // Chord from d metres before to d metres after along the path; it must reach 60% of d,
            // 15 m for the 25 m window, or the 50 m window is tried.
            val f = interpolatePoint(cum, cum.size, px, py, targetDist - d)
            val s = interpolatePoint(cum, cum.size, px, py, targetDist + d)
            val hx = s[0] - f[0]; val hy = s[1] - f[1]
            // atan2(east, north) gives degrees clockwise from north, shifted into 0 to 360.
            if (sqrt(hy * hy + hx * hx) >= d * 0.6) { result = (Math.toDegrees(atan2(hx, hy)) + 360.0) % 360.0; break }
        }
        if (result != null) { collected.add(result); if (segD[kept.element] < bestDistance.element) { bestDistance.element = segD[kept.element]; bestBearing.element = result } }
        else if (segD[kept.element] < bestDistance.element) { bestDistance.element = segD[kept.element]; bestBearing.element = null }
        kept.element = -1
    }

    /**
     * Any text starting with R after trimming gives R; everything else, blank text included, gives
     * A.
     */
    fun normalizeDirection(direction: String): String = if (direction.trim().uppercase().startsWith("R")) "R" else "A"

    /**
     * Keeps fixes under 30 days older and under 24 hours newer than now, treating ts as
     * milliseconds, then sorts with KeyComparator(9) and keeps at most 300.
     */
    fun filterRecent(list: List<StopPressFix>, now: Long): List<StopPressFix> =
        list.filter { o -> now - o.ts < 30L * 24 * 3600000 && o.ts - now < 24 * 3600000L }.sortedWith(KeyComparator(9)).take(300)

    fun slugify(s: String): String {
        val n = Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
        val sb = StringBuilder(n.length)
        var pendingSpace = false
        // Drops the accent marks split off by NFD, keeps a–z and 0–9, and turns each run of other
        // characters into one inner space: "Città  Alta!" becomes "citta alta".
        for (c in n) { if (c in '\u0300'..'\u036F') continue; if (c in 'a'..'z' || c in '0'..'9') { if (pendingSpace && sb.isNotEmpty()) sb.append(' '); sb.append(c); pendingSpace = false } else pendingSpace = true }
        return sb.toString()
    }

    fun findNearbyRecent(list: List<StopPressFix>, fix: StopPressFix, now: Long): List<StopPressFix> =
        filterRecent(list.filter { f -> if (f.name != fix.name) return@filter true
            val lat1 = f.sLat; val lon1 = f.sLng; val lat2 = fix.sLat; val lon2 = fix.sLng
            val dLat = Math.toRadians(lat2 - lat1); val dLon = Math.toRadians(lon2 - lon1)
            // a is clamped into [0, 1] so rounding cannot push asin out of its domain.
            val a = (sin(dLat / 2).pow(2)) + ((cos(Math.toRadians(lat2)) * cos(Math.toRadians(lat1))) * (sin(dLon / 2).pow(2)))
            !(12742000.0 * asin(sqrt(a.coerceIn(0.0, 1.0))) <= 1.0) } + fix, now)
}
