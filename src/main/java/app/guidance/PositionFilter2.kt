/*
 * Tracks a position as a distance in metres along a fixed polyline using a particle filter. The
 * constructor builds cumulative haversine distances, which positionAt and segmentIndex use to map
 * between a distance and a coordinate. reset clears the flags and counters, and start stores a
 * first fix and raises needsReseed. initParticles then seeds all N particles around path stretches
 * near a fix and marks the filter as tracking. considerCluster is a static helper that keeps the
 * two largest cluster weights through Ref holders.
 */
package app.guidance

import app.guidance.GeoUtils.haversineMeters
import app.math.MathUtil.clamp
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sqrt

class PositionFilter2(val path: List<LatLng>) {
    
    // Path metrics
    val cumDist = DoubleArray(path.size)
    /**
     * Length of the whole path in metres. It is 0 for an empty path.
     */
    val totalLen: Double

    init {
        // cumDist[0] stays 0, so cumDist[i] is the metres from path[0] to path[i] along the line.
        for (i in 1 until path.size) {
            cumDist[i] = cumDist[i - 1] + haversineMeters(path[i - 1], path[i])
        }
        totalLen = if (path.isNotEmpty()) cumDist[path.size - 1] else 0.0
    }

    // Constants
    val N = 48
    /**
     * Scale of the continuity penalty in initParticles, where a candidate 500 m from lastMeanDist
     * loses 0.5 in log weight.
     */
    val SCALE_M = 500.0
    val HEADING_STD = 1.3
    val SPEED_STD = 6.63
    val SPEED_MAX = 25.0
    val MAX_TURN_ANGLE = 45.0
    val BASE_SIGMA = 6.0
    val U_TURN_COST = -3.0
    val MOVE_SEARCH_RADIUS_M = 300.0
    val OFF_PATH_COST = 40.0
    val OUTLIER_WEIGHT = 0.35

    // State
    var isTracking = false
    var stepCount = 0
    var needsReseed = false
    /**
     * Parallel per-particle arrays: particleS is the distance along the path, particleV the speed
     * and particleW the weight.
     */
    val particleS = DoubleArray(N)
    val particleV = DoubleArray(N)
    val particleW = DoubleArray(N)
    var prevLat = 0.0
    var prevLng = 0.0
    /**
     * NaN means no prior estimate, which selects the distance-only weighting in initParticles.
     */
    var lastMeanDist = Double.NaN
    var prevVelocity = 0.0
    var velocityAccum = 0.0
    var prevSigmaVel = 0.0
    var prevQuality = 0.0
    var headingRateAtStop = 0.0
    var accumTurn = 0.0
    var turnsSinceStop = 0
    var timeSinceStop = 0.0
    var sigmaSq = 0.0
    var frameCount = 0
    var lastProcessedTime = 0L

    val seed = System.nanoTime()
    /**
     * Seeding from nanoTime makes each instance draw a different particle sequence.
     */
    val rng = Random(seed)

    /**
     * Linear interpolation between the two vertices around the clamped distance. For example, with
     * cumDist [0,100,250] and distance 180, k is 1 and w is 80/150 ≈ 0.53.
     */
    fun positionAt(distanceM: Double): LatLng {
        // A path of fewer than two points has no segment, so its only point, or (0,0) when empty,
        // is returned.
        if (path.size < 2) return path.firstOrNull() ?: LatLng(0.0, 0.0)
        val k = segmentIndex(distanceM)
        // The 1e-9 floor keeps repeated vertices from dividing by zero.
        val segLen = max(cumDist[k + 1] - cumDist[k], 1e-9)
        val d = clamp(distanceM, 0.0, totalLen)
        val w = clamp((d - cumDist[k]) / segLen, 0.0, 1.0)
        return LatLng(
            lat = path[k].lat + (path[k + 1].lat - path[k].lat) * w,
            lng = path[k].lng + (path[k + 1].lng - path[k].lng) * w
        )
    }

    /**
     * Only flags, counters and previous-fix fields are cleared, while the particle arrays keep
     * their old values until the next initParticles.
     */
    fun reset() {
        isTracking = false
        needsReseed = false
        stepCount = 0
        frameCount = 0
        turnsSinceStop = 0
        lastProcessedTime = 0L
        prevLat = 0.0
        prevLng = 0.0
        prevVelocity = 0.0
        headingRateAtStop = 0.0
        lastMeanDist = Double.NaN
    }

    /**
     * start does not set isTracking, and the raised needsReseed is cleared only by a successful
     * initParticles.
     */
    fun start(lat: Double, lng: Double) {
        prevLat = lat
        prevLng = lng
        prevVelocity = 0.0
        accumTurn = 0.0
        timeSinceStop = 400.0
        prevSigmaVel = 25.0
        velocityAccum = 0.0
        prevQuality = 0.0
        headingRateAtStop = 0.0
        sigmaSq = BASE_SIGMA * BASE_SIGMA
        needsReseed = true
        frameCount = 0
    }

    fun initParticles(ll: LatLng, accuracy: Double, initSpeed: Double): Boolean {
        // The search covers at least 200 m, or four times the accuracy when that is larger.
        val searchRadius = max(200.0, accuracy * 4.0)
        // Project points to metric plane (approximation)
        val cosLat = cos(Math.toRadians(ll.lat))
        // Local flat projection with the fix at the origin, using a series for metres per degree
        // of latitude and a cosine scale for longitude.
        val mPerLat = 111132.92 - 559.82 * cos(2 * Math.toRadians(ll.lat)) + 1.175 * cos(4 * Math.toRadians(ll.lat)) - 0.0023 * cos(6 * Math.toRadians(ll.lat))
        val mPerLng = 111320.0 * cosLat

        // One candidate per run of consecutive segments within the search radius: the closest point of the run
        val candidates = mutableListOf<DoubleArray>() // s, d
        var inRun = false
        var runS = 0.0
        var runD = Double.MAX_VALUE
        // For each segment, finds the point closest to the origin (the fix) and its distance.
        for (k in 0 until path.size - 1) {
            val ax = (path[k].lng - ll.lng) * mPerLng
            val ay = (path[k].lat - ll.lat) * mPerLat
            val bx = (path[k + 1].lng - ll.lng) * mPerLng
            val by = (path[k + 1].lat - ll.lat) * mPerLat
            val dx = bx - ax
            val dy = by - ay
            val lenSq = dx * dx + dy * dy
            val safeLen = if (lenSq < 1e-9) 1e-9 else lenSq
            // t is the segment fraction of the closest point, clamped so the point stays on the
            // segment.
            val t = clamp(-(ax * dx + ay * dy) / safeLen, 0.0, 1.0)
            val px = ax + t * dx
            val py = ay + t * dy
            val d = sqrt(px * px + py * py)

            // Consecutive segments within the radius form one run, and only the run's closest
            // point becomes a candidate.
            if (d <= searchRadius) {
                // s is the segment start plus the length from the segment start to the projected
                // point.
                val s = cumDist[k] + sqrt((t * dx) * (t * dx) + (t * dy) * (t * dy))
                if (!inRun) {
                    runS = s
                    runD = d
                    inRun = true
                } else if (d < runD) {
                    runS = s
                    runD = d
                }
            } else if (inRun) {
                candidates.add(doubleArrayOf(runS, runD))
                inRun = false
                runD = Double.MAX_VALUE
            }
        }
        // Closes a run that reaches the last segment.
        if (inRun) {
            candidates.add(doubleArrayOf(runS, runD))
        }
        // Without any nearby segment the particles and flags stay unchanged.
        if (candidates.isEmpty()) return false

        val logW = DoubleArray(candidates.size)
        val eff = max(accuracy, 10.0)
        // The weights are plain values, not logarithms. A Gaussian of perpendicular distance over
        // the accuracy, floored at 10 m, gives weight exp(-0.5) ≈ 0.61 for d 10 and eff 10.
        if (lastMeanDist.isNaN()) {
            for (j in candidates.indices) {
                logW[j] = exp(-0.5 * (candidates[j][1] / eff).let { it * it })
            }
        } else {
            // Adds a penalty for distance from the last mean estimate and subtracts the maximum
            // before exp, so the best candidate gets weight 1 and none underflow together.
            val temp = DoubleArray(candidates.size)
            for (j in candidates.indices) {
                val continuity = ((candidates[j][0] - lastMeanDist) / SCALE_M).let { it * it }
                val normalDist = (candidates[j][1] / eff).let { it * it }
                temp[j] = -0.5 * normalDist - 0.5 * continuity
            }
            val maxT = temp.maxOrNull() ?: 0.0
            for (j in temp.indices) logW[j] = exp(temp[j] - maxT)
        }

        var sumW = logW.sum()
        // Floor against division by zero when every weight is tiny.
        if (sumW < 1e-12) sumW = 1e-12

        var placed = 0
        // A negative initial speed is replaced by 4.0.
        val sign = if (initSpeed >= 0.0) initSpeed else 4.0

        // Each candidate gets floor(share × N) particles, at least one, and placement stops at N.
        // For example, shares 0.9 and 0.1 give 43 and 4, and the one left over goes to the best
        // candidate below.
        for (j in candidates.indices) {
            val countFloat = (logW[j] / sumW) * N
            val count = max(1, countFloat.toInt())
            for (k in 0 until count) {
                if (placed >= N) break
                // Jitter of 15 m standard deviation, clamped onto the path.
                var newS = candidates[j][0] + rng.nextGaussian() * 15.0
                particleS[placed] = clamp(newS, 0.0, totalLen)
                particleV[placed] = sign + rng.nextGaussian() * 0.8
                particleW[placed] = 1.0 / N
                placed++
            }
        }

        // Any particles not yet placed all go to the highest-weight candidate.
        val bestJ = logW.indices.maxByOrNull { logW[it] } ?: 0
        while (placed < N) {
            var newS = candidates[bestJ][0] + rng.nextGaussian() * 15.0
            particleS[placed] = clamp(newS, 0.0, totalLen)
            particleV[placed] = sign + rng.nextGaussian() * 0.8
            particleW[placed] = 1.0 / N
            placed++
        }

        // Seeding succeeds by setting tracking, clearing the reseed request and resetting
        // lastMeanDist to NaN.
        isTracking = true
        stepCount = 0
        needsReseed = false
        lastMeanDist = Double.NaN
        return true
    }

    /**
     * Binary search for the last vertex whose cumulative distance is at most the clamped s. It
     * keeps cumDist[lo] ≤ s < cumDist[hi] and never returns above size−2, so k+1 is always valid.
     * For example, with cumDist [0,100,250,400] and s 260 it returns 2.
     */
    fun segmentIndex(s: Double): Int {
        if (path.size < 2) return 0
        val clampedS = clamp(s, 0.0, totalLen)
        var lo = 0
        var hi = path.size - 1
        while (lo < hi - 1) {
            val mid = (lo + hi) / 2
            if (cumDist[mid] <= clampedS) {
                lo = mid
            } else {
                hi = mid
            }
        }
        return lo
    }

    companion object {
        // Counts a positive weight and keeps the two largest; a new largest also sets the means from its sums
        @JvmStatic
        fun considerCluster(
            weight: Ref.DoubleRef,
            count: Ref.IntRef,
            maxWeight: Ref.DoubleRef,
            secondWeight: Ref.DoubleRef,
            meanS: Ref.DoubleRef,
            sumS: Ref.DoubleRef,
            meanV: Ref.DoubleRef,
            sumV: Ref.DoubleRef
        ) {
            val w = weight.element
            // A zero or negative weight changes nothing, not even the count.
            if (!(w <= 0.0)) {
                count.element++
                val best = maxWeight.element
                // A new largest demotes the old largest to second. For example, max 0.5 and second
                // 0.2 with w 0.7 become 0.7 and 0.5.
                if (w > best) {
                    secondWeight.element = best
                    maxWeight.element = weight.element
                    meanS.element = sumS.element / weight.element
                    meanV.element = sumV.element / weight.element
                    return
                }
                if (w > secondWeight.element) {
                    secondWeight.element = w
                }
            }
        }
    }
}
