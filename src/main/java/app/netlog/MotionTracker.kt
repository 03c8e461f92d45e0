/*
 * Turns gyroscope and accelerometer events into packets for packetSink: ImuBatch rows built from
 * paired 40 ms chunk means, and per-second VibrationRecord summaries. Events are averaged into
 * per-sensor chunks, and drainQueues pairs finished chunks by index, quantizes each pair to six
 * shorts and buffers up to 25 rows. addGyro and addAccel also sum each second, and the flush
 * methods turn those sums into windows that drainWindows pairs by second. flushAll pushes out
 * partial chunks, rows and seconds.
 */
package app.netlog

import app.drive.BoundCallback
import app.ui.Logger
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToLong
import kotlin.math.sqrt

internal class MotionTracker(
    private val realtime: Boolean,
    private val packetSink: BoundCallback,
    private val logger: Logger,
    private val enabledProvider: () -> Boolean,
) {
    /**
     * Chunk length in ms, giving 25 chunks per second; a chunk index is floor(ms / 40), so index
     * 25 starts at 1000 ms.
     */
    private val chunkMillis = 1000.0 / 25
    /**
     * accelBucket and accelQueue are fed by onSensorSample, and gyroBucket and gyroQueue by
     * onAccelSample; the queues hold finished chunk means in chunk order, at most 50 each.
     */
    private val accelBucket = FilterState()
    private val gyroBucket = FilterState()
    private val accelQueue = ArrayDeque<TimedSamples>()
    private val gyroQueue = ArrayDeque<TimedSamples>()
    /**
     * Rows are stored by channel: channel i uses indexes i*25 until i*25+25, and sampleCount is
     * the next free column.
     */
    private val sampleBuffer = ShortArray(150)
    private var sampleCount = 0
    private var firstTimestamp = Long.MIN_VALUE
    private var lastTimestamp = Long.MIN_VALUE
    private val lastSample = ShortArray(6)
    private var lastGyroTime = Double.NaN
    private var lastAccelTime = Double.NaN
    /**
     * Per-second sums: accelStats comes from onAccelSample and gyroStats from onSensorSample, and
     * each flushes when an event lands in a new second.
     */
    private val accelStats = SensorState()
    private val gyroStats = GyroStats()
    private val accelWindows = ArrayDeque<AccelWindow>()
    private val gyroWindows = ArrayDeque<GyroWindow>()
    /**
     * Low-pass gravity estimate, seeded by the first accelerometer reading and copied into every
     * VibrationRecord.
     */
    private val gravity = doubleArrayOf(0.0, 0.0, 9.81)
    private var lastAccelTs = Double.NaN

    @Synchronized
    fun onSensorSample(
        timestamp: Long,
        gx: Double,
        gy: Double,
        gz: Double,
        biasX: Double,
        biasY: Double,
        biasZ: Double,
    ) {
        // Events more than five chunks (200 ms) after the previous one are logged with the gap in
        // ms.
        val time = timestamp / 1_000_000.0
        if (!lastGyroTime.isNaN()) {
            val gap = time - lastGyroTime
            if (gap > chunkMillis * 5) logger("gap", "gyro", gap)
        }
        lastGyroTime = time
        accumulate(accelBucket, accelQueue, time, gx, gy, gz)
        addGyro(time, gx, gy, gz, biasX, biasY, biasZ)
        drainQueues()
    }

    /**
     * An accelerometer event: like [onSensorSample], a gap over five chunks is logged, and the
     * sample joins the chunks of the `imu` rows' accelerometer half and the second's statistics.
     */
    @Synchronized
    fun onAccelSample(timestamp: Long, ax: Double, ay: Double, az: Double) {
        val time = timestamp / 1_000_000.0
        if (!lastAccelTime.isNaN()) {
            val gap = time - lastAccelTime
            if (gap > chunkMillis * 5) logger("gap", "acc", gap)
        }
        lastAccelTime = time
        accumulate(gyroBucket, gyroQueue, time, ax, ay, az)
        addAccel(time, ax, ay, az)
        drainQueues()
    }

    fun addAccel(time: Double, ax: Double, ay: Double, az: Double) {
        val bucket = floor(time / 1000.0).toLong()
        with(accelStats) {
            // Here lastTimeNs holds the second index, accelBuffer and gyroBuffer the per-axis sums
            // and squared sums, lastX and lastY the magnitude sums, and lastZ and lastPressure the
            // first and last times in ms.
            if (sampleIndex > 0 && bucket != lastTimeNs) flushAccelStats()
            if (sampleIndex == 0) {
                lastTimeNs = bucket
                sampleIndex = 0
                accelBuffer.fill(0.0)
                gyroBuffer.fill(0.0)
                lastX = 0.0
                lastY = 0.0
                lastZ = time
                lastPressure = time
            }
            accelBuffer[0] += ax
            accelBuffer[1] += ay
            accelBuffer[2] += az
            gyroBuffer[0] += ax * ax
            gyroBuffer[1] += ay * ay
            gyroBuffer[2] += az * az
            val valueMag = sqrt(ax * ax + ay * ay + az * az)
            lastX += valueMag
            lastY += valueMag * valueMag
            // Magnitudes beyond the spectrum's size still enter the sums but are left out of the
            // deviation scan in flushAccelStats.
            if (sampleIndex < spectrum.size) spectrum[sampleIndex] = valueMag.toFloat()
            sampleIndex++
            lastPressure = time
        }
        if (lastAccelTs.isNaN()) {
            gravity[0] = ax
            gravity[1] = ay
            gravity[2] = az
        } else {
            // With dt in seconds clamped to 0..1, this filter has a 5 s time constant: a dt of 0.1
            // gives an alpha of 0.1 / 5.1, about 0.02.
            val dt = ((time - lastAccelTs) / 1000.0).coerceIn(0.0, 1.0)
            val alpha = dt / (dt + 5.0)
            gravity[0] += alpha * (ax - gravity[0])
            gravity[1] += alpha * (ay - gravity[1])
            gravity[2] += alpha * (az - gravity[2])
        }
        lastAccelTs = time
    }

    private fun flushAccelStats() {
        val stats = accelStats
        val count = stats.sampleIndex
        val spectrum = stats.spectrum
        val accelStd =
            DoubleArray(3) { stdDev(stats.accelBuffer[it], stats.gyroBuffer[it], count) }
        val mean = stats.lastX / count
        val magStd = stdDev(stats.lastX, stats.lastY, count)
        // mad ends up as the largest absolute distance of a stored magnitude from the mean
        // magnitude.
        var mad = 0.0
        val used = minOf(count, spectrum.size)
        for (i in 0 until used) mad = max(mad, abs(spectrum[i] - mean))
        // Rate counts intervals over the first-to-last span: 50 readings from 0 to 980 ms give 49
        // / 0.98 = 50 per second; otherwise the raw count is used.
        val spanSeconds = (stats.lastPressure - stats.lastZ) / 1000.0
        val rate =
            if (count >= 2 && spanSeconds > 0.0) (count - 1) / spanSeconds else count.toDouble()
        accelWindows.addLast(
            AccelWindow(
                stats.lastTimeNs,
                count,
                rate,
                accelStd,
                magStd,
                mad
            )
        )
        while (accelWindows.size > 30) accelWindows.removeFirst()
        stats.sampleIndex = 0
        if (!realtime) drainWindows()
    }

    /**
     * Summarises a gyro second as per-axis deviations and means, mean squared norm, and a copy of
     * the bias unless bias[0] is NaN, then tries pairing.
     */
    private fun flushGyroStats() {
        val stats = gyroStats
        val count = stats.count
        val sums = stats.sums
        val biasValues = stats.bias
        val gyroStd = DoubleArray(3) { stdDev(sums[it], stats.sumSquares[it], count) }
        val gyroMean = DoubleArray(3) { sums[it] / count }
        gyroWindows.addLast(
            GyroWindow(
                bucket = stats.bucket,
                stds = gyroStd,
                means = gyroMean,
                energy = stats.energy / count,
                bias = if (biasValues[0].isNaN()) null else biasValues.copyOf(),
            )
        )
        while (gyroWindows.size > 30) gyroWindows.removeFirst()
        stats.count = 0
        drainWindows()
    }

    /**
     * Partial chunks are queued in either mode but paired only in realtime mode; buffered rows are
     * always sent.
     */
    @Synchronized
    fun flushAll() {
        if (gyroBucket.sampleIndex > 0) {
            gyroQueue.addLast(
                TimedSamples(
                    gyroBucket.lastTimeNs,
                    DoubleArray(3) { gyroBucket.estimate[it] / gyroBucket.sampleIndex }
                )
            )
            gyroBucket.sampleIndex = 0
        }
        if (accelBucket.sampleIndex > 0) {
            accelQueue.addLast(
                TimedSamples(
                    accelBucket.lastTimeNs,
                    DoubleArray(3) { accelBucket.estimate[it] / accelBucket.sampleIndex }
                )
            )
            accelBucket.sampleIndex = 0
        }
        if (realtime) drainQueues()
        flushSamples()
        // A second holding a single reading is not summarised here.
        if (accelStats.sampleIndex > 1) flushAccelStats()
        if (gyroStats.count > 1) flushGyroStats()
        drainWindows()
    }

    /**
     * Non-realtime emits each accelerometer window alone. Realtime pairs the oldest windows by
     * second: equal seconds go out together, an older accelerometer window goes out alone, and an
     * older gyro window is dropped. The newest window waits while either side is empty.
     */
    private fun drainWindows() {
        if (!realtime) {
            while (accelWindows.isNotEmpty()) emitWindow(accelWindows.removeFirst(), null)
            return
        }
        while (accelWindows.isNotEmpty() && gyroWindows.isNotEmpty()) {
            val accel = accelWindows.first()
            val gyro = gyroWindows.first()
            when {
                accel.bucket == gyro.bucket -> {
                    accelWindows.removeFirst()
                    gyroWindows.removeFirst()
                    emitWindow(accel, gyro)
                }

                accel.bucket < gyro.bucket -> {
                    accelWindows.removeFirst()
                    emitWindow(accel, null)
                }

                else -> gyroWindows.removeFirst()
            }
        }
    }

    /**
     * Sums one onSensorSample reading into the current second, flushing the previous second first;
     * bias is not cleared per second, so a NaN biasX keeps the last non-NaN bias.
     */
    private fun addGyro(
        time: Double,
        gx: Double,
        gy: Double,
        gz: Double,
        biasX: Double,
        biasY: Double,
        biasZ: Double,
    ) {
        val bucket = floor(time / 1000.0).toLong()
        with(gyroStats) {
            if (count > 0 && bucket != this.bucket) flushGyroStats()
            if (count == 0) {
                this.bucket = bucket
                count = 0
                sums.fill(0.0)
                sumSquares.fill(0.0)
                energy = 0.0
            }
            sums[0] += gx
            sums[1] += gy
            sums[2] += gz
            sumSquares[0] += gx * gx
            sumSquares[1] += gy * gy
            sumSquares[2] += gz * gz
            energy += gx * gx + gy * gy + gz * gz
            count++
            if (!biasX.isNaN()) {
                bias[0] = biasX
                bias[1] = biasY
                bias[2] = biasZ
            }
        }
    }

    /**
     * Matches queued chunks by index; an older chunk without a partner is dropped, since the other
     * sensor has already passed it.
     */
    private fun drainQueues() {
        while (accelQueue.isNotEmpty() && gyroQueue.isNotEmpty()) {
            val accel = accelQueue.first()
            val gyro = gyroQueue.first()
            when {
                accel.timeNs == gyro.timeNs -> {
                    accelQueue.removeFirst()
                    gyroQueue.removeFirst()
                    val timestamp = accel.timeNs
                    val accelValues = accel.values
                    val gyroValues = gyro.values

                    // accelQueue holds the gyro's chunks (onSensorSample) and gyroQueue the
                    // accelerometer's (onAccelSample), so a row is gx, gy, gz in steps of 0.001
                    // and ax, ay, az in steps of 0.002, clamped to the Short range.
                    fun quantize(value: Double, resolution: Double): Short =
                        (value / resolution).roundToLong()
                            .coerceIn(Short.MIN_VALUE.toLong(), Short.MAX_VALUE.toLong()).toShort()
                    val sample = ShortArray(6)
                    for (i in 0 until 3) {
                        sample[i] = quantize(accelValues[i], 0.001)
                        sample[i + 3] = quantize(gyroValues[i], 0.002)
                    }
                    if (sampleCount > 0) {
                        // One or two skipped chunks are padded with the previous row, and more
                        // start a new batch: after index 10, index 13 pads rows 11 and 12, while
                        // index 14 flushes.
                        val missing = timestamp - lastTimestamp - 1
                        if (missing in 1L until 3L) {
                            for (fill in lastTimestamp + 1 until timestamp) {
                                if (sampleCount > 0 && fill % 25 == 0L) flushSamples()
                                if (sampleCount == 0) firstTimestamp = fill
                                appendSamples(lastSample)
                            }
                        } else if (missing > 2L) flushSamples()
                    }
                    // A new batch starts at every chunk index divisible by 25, so index 25 begins
                    // a batch timed at 1000 ms.
                    if (sampleCount > 0 && timestamp % 25 == 0L) flushSamples()
                    if (sampleCount == 0) firstTimestamp = timestamp
                    appendSamples(sample)
                    lastTimestamp = timestamp
                    if (sampleCount == 25) flushSamples()
                }

                accel.timeNs < gyro.timeNs -> accelQueue.removeFirst()
                else -> gyroQueue.removeFirst()
            }
        }
        while (accelQueue.size > 50) accelQueue.removeFirst()
        while (gyroQueue.size > 50) gyroQueue.removeFirst()
    }

    private fun appendSamples(sample: ShortArray) {
        for (i in 0 until 6) sampleBuffer[i * 25 + sampleCount] =
            sample[i]
        sampleCount++
        sample.copyInto(lastSample, endIndex = 6)
        if (sampleCount == 25) flushSamples()
    }

    /**
     * Repacks rows so channel i fills indexes i*count until (i+1)*count, timed at the start of the
     * first row's chunk: a firstTimestamp of 25 with 25 rows gives 1000.0 and 150 shorts.
     */
    private fun flushSamples() {
        if (sampleCount == 0) return
        val shorts = ShortArray(sampleCount * 6)
        for (i in 0 until 6) {
            sampleBuffer.copyInto(
                shorts,
                i * sampleCount,
                i * 25,
                i * 25 + sampleCount
            )
        }
        packetSink(ImuBatch(firstTimestamp * chunkMillis, sampleCount, shorts))
        sampleCount = 0
    }

    /**
     * Averages readings into 40 ms chunks: readings at 0 and 20 ms form chunk 0, and one at 45 ms
     * queues chunk 0's mean and starts chunk 1.
     */
    private fun accumulate(
        bucket: FilterState,
        queue: ArrayDeque<TimedSamples>,
        time: Double,
        x: Double,
        y: Double,
        z: Double,
    ) {
        val timestamp = floor(time / chunkMillis).toLong()
        if (bucket.sampleIndex > 0 && timestamp != bucket.lastTimeNs) {
            queue.addLast(
                TimedSamples(
                    bucket.lastTimeNs,
                    doubleArrayOf(
                        bucket.estimate[0] / bucket.sampleIndex,
                        bucket.estimate[1] / bucket.sampleIndex,
                        bucket.estimate[2] / bucket.sampleIndex
                    )
                )
            )
            bucket.sampleIndex = 0
        }
        if (bucket.sampleIndex == 0) {
            bucket.lastTimeNs = timestamp
            bucket.sampleIndex = 0
            bucket.estimate[0] = 0.0
            bucket.estimate[1] = 0.0
            bucket.estimate[2] = 0.0
        }
        bucket.estimate[0] += x
        bucket.estimate[1] += y
        bucket.estimate[2] += z
        bucket.sampleIndex++
    }

    /**
     * Time marks the end of the second, so second 7 gives 8000.0; gyro fields fall back to null or
     * NaN without a match, and mute takes enabledProvider's value at emit time.
     */
    private fun emitWindow(accel: AccelWindow, gyro: GyroWindow?) {
        packetSink(
            VibrationRecord(
                time = (accel.bucket + 1) * 1000.0,
                count = accel.count,
                accelRate = accel.rate,
                accelStd = accel.stdDevs,
                magStd = accel.accelStd,
                magMad = accel.accelMagDev,
                gyroStd = gyro?.stds,
                gyroMean = gyro?.means,
                gyroEnergy = gyro?.energy ?: Double.NaN,
                gravity = gravity.copyOf(),
                bias = gyro?.bias,
                mute = enabledProvider(),
            )
        )
    }

    internal companion object {
        /**
         * Population deviation from sums, floored at 0 against rounding and 0 below two values: a
         * sum of 6, squares of 14 and a count of 3 give sqrt(14/3 - 4) ≈ 0.816.
         */
        private fun stdDev(sum: Double, sumSquares: Double, count: Int): Double {
            if (count < 2) return 0.0
            val mean = sum / count
            return sqrt(max(0.0, sumSquares / count - mean * mean))
        }
    }
}
