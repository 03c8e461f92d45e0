package app.nav

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

/**
 * Constant-velocity Kalman filter for 2D position tracking with heading support.
 * State: [x_m, y_m, vx_m/s, vy_m/s] in local Cartesian meters from initial reference.
 */
class KalmanFilter {
    var state: DoubleArray? = null
    val covariance = Array(4) { DoubleArray(4) }
    var latitude = 0.0
    var longitude = 0.0
    var metersPerDegreeLat = 111_141.0
    var metersPerDegreeLng = 78_025.0
    var lastUpdateNanos = 0L

    var initialized = false
    var speedNoise = 0.0
    var bearingNoise = 0.0
    var updateCount = 0
    var sampleIndex = 0
    var timestampMs = 0L

    /** Re-centres the filter on the given fix and resets its covariance. */
    fun reset(lat: Double, lng: Double, accuracyM: Double, speedMs: Double, bearingDeg: Double?) {
        latitude = lat
        longitude = lng
        // Ellipsoid series for metres per degree of latitude: at the equator ≈ 110,574 m.
        metersPerDegreeLat = 111_132.92 - 559.82 * cos(2 * Math.toRadians(lat)) +
            1.175 * cos(4 * Math.toRadians(lat)) -
            0.0023 * cos(6 * Math.toRadians(lat))
        // Shrinks with cos(lat): at 45° ≈ 78,716 m.
        metersPerDegreeLng = 111_320.0 * cos(Math.toRadians(lat))

        // Bearing runs clockwise from north, so x (east) takes sin and y (north) takes cos.
        // Velocity is seeded only above 0.5 m/s with a known bearing.
        val vx = if (speedMs > 0.5 && bearingDeg != null) {
            speedMs * sin(bearingDeg * PI / 180)
        } else 0.0
        val vy = if (speedMs > 0.5 && bearingDeg != null) {
            speedMs * cos(bearingDeg * PI / 180)
        } else 0.0
        state = doubleArrayOf(0.0, 0.0, vx, vy)

        // Accuracy is floored at 10 m, so 5 m gives (10/1.5)² ≈ 44.4 m² of variance.
        val posVar = (max(accuracyM, 10.0) / 1.5).let { it * it }
        for (i in 0..3) for (j in 0..3) covariance[i][j] = 0.0
        covariance[0][0] = posVar; covariance[1][1] = posVar
        covariance[2][2] = 5.0 * 5.0
        covariance[3][3] = 5.0 * 5.0
        updateCount = 0
    }

    /**
     * Updates the state components [first] and [second] with an observation of both,
     * each with variance [noise]. The update is skipped when [gateThreshold] is positive
     * and exceeded. Returns the Mahalanobis distance of the innovation, or 0 when the
     * innovation covariance is singular.
     */
    fun update(first: Int, second: Int, firstObs: Double, secondObs: Double, noise: Double, gateThreshold: Double): Double {
        // Throws if reset has not been called first.
        val current = state!!

        // Innovation covariance S = H P H^T + R for the two observed components
        val sx = covariance[first][first] + noise
        val sxy = covariance[first][second]
        val sy = covariance[second][second] + noise

        val det = sx * sy - sxy * sxy
        // A singular S leaves the state and covariance untouched.
        if (det <= 0) return 0.0
        val skx = sy / det
        val sky = -sxy / det
        val skyy = sx / det

        // Innovation
        val yx = firstObs - current[first]
        val yy = secondObs - current[second]

        // Squared Mahalanobis distance yᵀS⁻¹y.
        val mahal = (skyy * yy + sky * yx) * yy + (sky * yy + skx * yx) * yx

        // A gated observation returns its distance without changing the state.
        if (gateThreshold > 0 && mahal > gateThreshold) return mahal

        // Kalman gain K = P H^T S^{-1}, one column per observed component
        val colFirst = DoubleArray(4) { covariance[it][first] }
        val colSecond = DoubleArray(4) { covariance[it][second] }
        val gainFirst = DoubleArray(4)
        val gainSecond = DoubleArray(4)
        for (i in 0..3) {
            gainFirst[i] = colSecond[i] * sky + colFirst[i] * skx
            gainSecond[i] = colSecond[i] * skyy + colFirst[i] * sky
        }

        // State update
        for (i in 0..3) {
            current[i] += gainSecond[i] * yy + gainFirst[i] * yx
        }

        // Covariance update: P = P - K H P
        val rowFirst = covariance[first].copyOf()
        val rowSecond = covariance[second].copyOf()
        for (i in 0..3) {
            for (j in 0..3) {
                covariance[i][j] -= gainSecond[i] * rowSecond[j] + gainFirst[i] * rowFirst[j]
            }
        }

        return mahal
    }

    /** Get current filtered fix. Returns null before the first reset. */
    fun getEstimate(): GpsFix? {
        val current = state ?: return null
        val vx = current[2]
        val vy = current[3]
        val speed = hypot(vx, vy)
        // atan2(vx, vy) gives a compass bearing, and +360 % 360 maps it into [0, 360). Zero
        // velocity gives 0.
        val bearing = ((atan2(vx, vy) * 180.0 / Math.PI) + 360.0) % 360.0
        return GpsFix(latitude + current[1] / metersPerDegreeLat, longitude + current[0] / metersPerDegreeLng, speed, bearing)
    }
}
