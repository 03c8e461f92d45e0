package app.guidance

import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * The bus's place along the route as a cloud of particles (position, speed along the route) and a
 * Kalman filter of position, speed and along-track bias fed from the best cluster; the navigator
 * holds one per trip ([GpsNavigator.watchdog]) and [LocationProcessor.updateParticles] steps it
 * with each fix.
 */
class ParticleFilter(val points: List<LatLng>, val count: Int = 200, val random: java.util.Random = java.util.Random(1L)) {
    /** Metres along the route to each point. */
    val cumulative = DoubleArray(points.size)
    val length: Double

    init {
        for (i in 1 until points.size) cumulative[i] = cumulative[i - 1] + GeoUtils.haversineMeters(points[i - 1], points[i])
        length = if (points.isEmpty()) 0.0 else cumulative[points.size - 1]
    }

    val positions = DoubleArray(count)
    val velocities = DoubleArray(count)
    val weights = DoubleArray(count) { 1.0 / count }
    var seeded = false
    /** Time of the last update, ms; 0 before the first. */
    var lastUpdateMs = 0L
    /** Updates in a row with every particle far from the fix. */
    var farCount = 0
    /** Updates in a row with a known speed at or below [stillSpeed]. */
    var stillCount = 0

    val minVelocity = 0.0
    val maxVelocity = 30.0
    val stillSpeed = 0.3

    // Kalman filter: position, velocity and along-track bias with their covariances.
    var kfReady = false
    var kfPosition = 0.0
    var kfVelocity = 0.0
    var kfBias = 0.0
    var varPos = 0.0
    var covPosVel = 0.0
    var varVel = 0.0
    var covPosBias = 0.0
    var covVelBias = 0.0
    var varBias = 0.0
    /** The bias blended over [biasSmoothTau], as the position is reported. */
    var biasSmoothed = 0.0
    /** Outer-gate misses in a row. */
    var gateMisses = 0

    /** Normalised innovation squared up to which a measurement is taken as it is, and beyond which it is a miss. */
    val innerGate = 9.0
    val outerGate = 36.0
    /** Spread of the along-track bias, metres, and its time constants, seconds. */
    val biasSigma = 8.0
    val biasTau = 30.0
    val biasSmoothTau = 10.0
    /** Process noise, m/s². */
    val accelNoise = 0.6

    /** The point [distance] metres along the route. */
    fun pointAt(distance: Double): LatLng {
        if (points.size < 2) return points.firstOrNull() ?: LatLng(0.0, 0.0)
        val d = distance.coerceIn(0.0, length)
        val k = segmentIndex(d)
        val segLen = (cumulative[k + 1] - cumulative[k]).coerceAtLeast(1e-9)
        val t = ((d - cumulative[k]) / segLen).coerceIn(0.0, 1.0)
        val a = points[k]
        val b = points[k + 1]
        return LatLng((b.lat - a.lat) * t + a.lat, (b.lng - a.lng) * t + a.lng)
    }

    /** The segment holding [distance]: cumulative[k] <= distance, k at most points.size - 2. */
    fun segmentIndex(distance: Double): Int {
        if (points.size < 2) return 0
        var lo = 0
        var hi = points.size - 1
        while (lo < hi - 1) {
            val mid = (lo + hi) / 2
            if (cumulative[mid] <= distance) lo = mid else hi = mid
        }
        return lo
    }

    /**
     * Spreads the particles over the stretches of the route within max(60 m, 3 × [radius]) of
     * [pos], with [speed] (or, unknown, any bus speed); false when no stretch is that close.
     */
    fun seed(pos: LatLng, radius: Double, speed: Double): Boolean {
        if (points.size < 2) return false
        val reach = maxOf(60.0, 3.0 * radius)
        val mPerLat = 111132.92
        val mPerLng = cos(Math.toRadians(pos.lat)) * 111320.0
        val near = ArrayList<Double>()
        for (k in 0 until points.size - 1) {
            val ax = (points[k].lng - pos.lng) * mPerLng
            val ay = (points[k].lat - pos.lat) * mPerLat
            val dx = (points[k + 1].lng - pos.lng) * mPerLng - ax
            val dy = (points[k + 1].lat - pos.lat) * mPerLat - ay
            val t = GeoUtils.segmentFraction(ax, ay, dx, dy)
            val px = ax + t * dx
            val py = ay + t * dy
            if (sqrt(px * px + py * py) <= reach) near.add(cumulative[k] + t * (cumulative[k + 1] - cumulative[k]))
        }
        if (near.isEmpty()) return false
        val spread = radius.coerceIn(5.0, 40.0)
        for (i in 0 until count) {
            positions[i] = (near[i % near.size] + random.nextGaussian() * spread).coerceIn(0.0, length)
            velocities[i] = (if (speed >= 0.0) speed + random.nextGaussian() * 0.5 else random.nextDouble() * 15.0)
                .coerceIn(minVelocity, maxVelocity)
            weights[i] = 1.0 / count
        }
        seeded = true
        farCount = 0
        stillCount = 0
        kfReady = false
        return true
    }

    /** Restarts the Kalman filter at [position] with [velocity]. */
    fun reset(position: Double, velocity: Double) {
        kfPosition = position.coerceIn(0.0, length)
        kfVelocity = velocity.coerceIn(minVelocity, maxVelocity)
        kfBias = 0.0
        varPos = 100.0
        covPosVel = 0.0
        varVel = 4.0
        covPosBias = 0.0
        covVelBias = 0.0
        varBias = biasSigma * biasSigma
        biasSmoothed = 0.0
        gateMisses = 0
        kfReady = true
    }

    companion object {
        /**
         * Closes a cluster of particles: counts it and keeps the heaviest cluster's weight, mean
         * position and mean speed, and the second heaviest cluster's weight.
         */
        fun flushCluster(
            clusterWeight: Ref.DoubleRef,
            clusterCount: Ref.IntRef,
            bestWeight: Ref.DoubleRef,
            secondWeight: Ref.DoubleRef,
            bestPosition: Ref.DoubleRef,
            clusterPosSum: Ref.DoubleRef,
            bestVelocity: Ref.DoubleRef,
            clusterVelSum: Ref.DoubleRef,
        ) {
            val w = clusterWeight.element
            if (w <= 0.0) return
            clusterCount.element++
            if (w > bestWeight.element) {
                secondWeight.element = bestWeight.element
                bestWeight.element = w
                bestPosition.element = clusterPosSum.element / w
                bestVelocity.element = clusterVelSum.element / w
            } else if (w > secondWeight.element) {
                secondWeight.element = w
            }
        }
    }
}
