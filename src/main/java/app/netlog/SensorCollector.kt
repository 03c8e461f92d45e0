package app.netlog

import android.hardware.Sensor
import app.drive.BoundCallback
import app.ui.Logger

/**
 * Hands the gyro and accelerometer events of a session to its [MotionTracker], which makes the
 * session's `imu` and `vib` records, and reports the first failure to [onFault].
 */
internal class SensorCollector(
    val sink: EventWriter,
    logger: Logger,
    still: () -> Boolean,
    /** Called once when handling an event fails; the collector then drops every later event. */
    private val onFault: () -> Unit,
) {
    @Volatile var faulted = false
        private set

    /** Sensor time (ns) of the first gyro and accelerometer events since the sensors started, or Long.MIN_VALUE. */
    var gyroOffset = Long.MIN_VALUE
    var accelOffset = Long.MIN_VALUE

    // Realtime pairs the gyro's chunks and seconds with the accelerometer's; no file states the
    // mode, so it is on when the session has a gyro to pair, and without one the accelerometer's
    // seconds go out alone.
    private val tracker = MotionTracker(sink.hasGyro, BoundCallback(13, sink.queue), logger, still)

    fun onSensorEvent(timestampNs: Long, values: FloatArray, type: Int) {
        when (type) {
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> {
                if (gyroOffset == Long.MIN_VALUE) gyroOffset = timestampNs
                // The uncalibrated gyro gives its drift estimate in values 3 to 5.
                fun bias(i: Int) = if (values.size > i + 3) values[i + 3].toDouble() else Double.NaN
                tracker.onSensorSample(
                    timestampNs, values[0].toDouble(), values[1].toDouble(), values[2].toDouble(),
                    bias(0), bias(1), bias(2),
                )
            }
            Sensor.TYPE_ACCELEROMETER -> {
                if (accelOffset == Long.MIN_VALUE) accelOffset = timestampNs
                tracker.onAccelSample(timestampNs, values[0].toDouble(), values[1].toDouble(), values[2].toDouble())
            }
        }
    }

    /** Writes what the tracker holds, then runs [block] (on the sensor thread when it drains); a failure is reported, not thrown. */
    fun runSafely(block: (() -> Unit)?) {
        try {
            tracker.flushAll()
            block?.invoke()
        } catch (e: Throwable) {
            reportFault("drain", e)
        }
    }

    fun reportFault(where: String, e: Throwable) {
        if (faulted) return
        faulted = true
        runCatching { sink.writeNote("$where failed: ${e.javaClass.simpleName}") }
        runCatching { onFault() }
    }
}
