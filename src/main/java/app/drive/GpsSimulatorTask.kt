package app.drive

import android.location.Location
import android.os.SystemClock
import app.guidance.DriveMode
import app.guidance.GeoUtils
import app.guidance.RouteTrack
import app.nav.NavLog
import kotlinx.coroutines.delay
import java.util.Random
import kotlin.math.cos
import kotlin.math.min

/**
 * Simulated drive: once a second feeds [owner] a noisy location fix moving along [route]
 * while the journey phase is DRIVING.
 */
class GpsSimulatorTask(
    /** Seed for the noise generator. */
    private val rng: Long,
    /** Simulated speed in km/h. */
    private val startOff: Double,
    /** Route offset in meters where the simulation starts. */
    private val payload: Double,
    /** Route the simulation follows. */
    private val route: RouteTrack,
    /** View model that receives the simulated fixes. */
    private val owner: DriveViewModel,
    /** Position noise in meters; also the reported accuracy (at least 4 m). */
    private val accuracy: Double,
) {

    suspend operator fun invoke(): Any {
                val rnd = Random(this.rng)
                // Converts km/h to m/s: 90 km/h gives 25 m/s. The clamp to 1–38 m/s keeps a zero
                // or negative speed moving forward.
                val v = (startOff / 3.6).coerceIn(1.0, 38.0) // m/s, between 1 and 38
                var s = this.payload
                try {
                    val loopTail = this.accuracy
                    val loopTail2 = this.route
                    while (s < loopTail2.totalLength && owner.uiState.value.phase == JourneyPhase.DRIVING) {
                        val p = loopTail2.pointAtOffset(s)
                        // Looks 12 m ahead, capped at the route end. When the two points are
                        // within 2 m, as at the end, the bearing falls back to 0.
                        val ahead = min(loopTail2.totalLength, s + 12.0)
                        val aheadPoint = loopTail2.pointAtOffset(ahead)
                        val trackBearing = if (GeoUtils.haversineMeters(p, aheadPoint) > 2.0) GeoUtils.bearingBetween(p, aheadPoint) else 0.0

                        val mPerDegLat = GeoUtils.metersPerDegree(p.lat)
                        // A longitude degree shrinks with cos(lat): at 45° it is about 78.7 km.
                        val mPerDegLng = cos(Math.toRadians(p.lat)) * 111320.0
                        val loc = Location("sim").apply {
                            // The Gaussian noise is in meters and is converted to degrees, so its
                            // spread equals the accuracy value.
                            latitude = p.lat + rnd.nextGaussian() * loopTail / mPerDegLat
                            longitude = p.lng + rnd.nextGaussian() * loopTail / mPerDegLng
                            accuracy = loopTail.coerceAtLeast(4.0).toFloat()
                            speed = (v + rnd.nextGaussian() * 0.3).coerceAtLeast(0.0).toFloat()
                            // Adding 360 before % keeps the result non-negative when the noise
                            // pushes a bearing near 0 below zero.
                            bearing = ((trackBearing + rnd.nextGaussian() * 2.0 + 360) % 360).toFloat()
                            speedAccuracyMetersPerSecond = 0.3f
                            bearingAccuracyDegrees = 2f
                            time = System.currentTimeMillis()
                            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        }
                        owner.onLocation(loc, DriveMode.SIM, 0L)
                        // The loop stops once s reaches totalLength, so the last fix can fall up
                        // to v meters short of the end.
                        s += v // advance v meters per second
                        delay(1_000L)
                    }
                } finally {
                    // This runs on cancellation too, so the flag is cleared and the end is logged
                    // however the loop stops.
                    owner.simControl.running = false
                    NavLog.logEvent("sim-end", mapOf("s" to DriveViewModel.kmOf(s)), false)
                }
                return Unit
            }
}
