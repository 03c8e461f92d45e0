package app.netlog

import android.hardware.Sensor

/**
 * Turns the gyro and accelerometer events of a session into its `imu` records: one row
 * (gx, gy, gz, ax, ay, az, each scaled to 16 bits by [gyroScale] and [accelScale]) every 40 ms of
 * accelerometer time (25 Hz), 25 rows a record.
 */
internal class SensorCollector(
    val sink: EventWriter,
    private val gyroScale: (Double) -> Short,
    private val accelScale: (Double) -> Short,
    /** Called once when handling an event fails; the collector then drops every later event. */
    private val onFault: () -> Unit,
) {
    @Volatile var faulted = false
        private set

    /** Sensor time (ns) of the first gyro and accelerometer events since the sensors started, or Long.MIN_VALUE. */
    var gyroOffset = Long.MIN_VALUE
    var accelOffset = Long.MIN_VALUE

    private val gyro = DoubleArray(3)
    private var nextRowNs = Long.MIN_VALUE
    private val rows = ShortArray(ROWS * 6)
    private var count = 0
    private var blockStartMs = 0.0

    fun onSensorEvent(timestampNs: Long, values: FloatArray, type: Int) {
        when (type) {
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> {
                if (gyroOffset == Long.MIN_VALUE) gyroOffset = timestampNs
                for (i in 0..2) gyro[i] = values[i].toDouble()
            }
            Sensor.TYPE_ACCELEROMETER -> {
                if (accelOffset == Long.MIN_VALUE) accelOffset = timestampNs
                // No rows until the gyro has given its first values, when there is one.
                if (sink.hasGyro && gyroOffset == Long.MIN_VALUE) return
                if (nextRowNs != Long.MIN_VALUE && timestampNs < nextRowNs) return
                nextRowNs = timestampNs + ROW_NS
                // Sensor time is boot time, the clock of the session's records.
                if (count == 0) blockStartMs = timestampNs / 1e6
                val i = count * 6
                for (axis in 0..2) {
                    rows[i + axis] = gyroScale(gyro[axis])
                    rows[i + 3 + axis] = accelScale(values[axis].toDouble())
                }
                if (++count == ROWS) flush()
            }
        }
    }

    /** Writes the rows collected so far as one record. */
    fun flush() {
        if (count == 0) return
        sink.queue.enqueue(ImuBatch(blockStartMs, 6, rows.copyOf(count * 6)))
        count = 0
    }

    /** Writes the pending rows, then runs [block] (on the sensor thread when it drains); a failure is reported, not thrown. */
    fun runSafely(block: (() -> Unit)?) {
        try {
            flush()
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

    private companion object {
        const val ROWS = 25
        const val ROW_NS = 40_000_000L
    }
}
