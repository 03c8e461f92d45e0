package sensors

import android.hardware.Sensor
import app.nav.MotionDetector

/**
 * The gyroscope as the heading tracker reads it. MotionDetector integrates its turn about the
 * vertical ([angle], degrees, clockwise seen from above) and keeps the recent readings for
 * [angleAt]; [lastEventMs] is the elapsedRealtime of the last reading.
 */
object GyroSensor {
    /** What the phone offers: a gyroscope that has reported at least once. */
    val config: GyroConfig get() = GyroConfig(MotionDetector.lastGyroTime != 0L)

    /** The motion sensors are listened to (the navigation service started them). */
    val running: Boolean get() = MotionDetector.startedAtMs != 0L

    val angle: Double get() = MotionDetector.yawDeg

    val lastEventMs: Long get() = MotionDetector.lastGyroMs

    /** The sensor the angle comes from; a change resets the heading's gyro model. */
    val sensorType: Int get() = Sensor.TYPE_GYROSCOPE

    /** The angle at [ms] (elapsedRealtime); NaN when no reading covers it. */
    fun angleAt(ms: Long): Double = MotionDetector.yawAt(ms)
}

/** The gyroscope's presence. */
class GyroConfig(val available: Boolean)
