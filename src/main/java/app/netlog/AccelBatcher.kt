/*
 * Keeps the first motion reading of each 200 ms window and sends them in batches of about one
 * second, six doubles per reading, with time relative to the batch start.
 */
package app.netlog

import app.drive.BoundCallback
import kotlin.math.floor

internal class AccelBatcher(
    private val sink: BoundCallback,
    private val owner: ValueSupplier
) {
    private val windowMillis = 1000.0 / 5
    private var currentBucket = Long.MIN_VALUE
    private var bucketStart = 0.0
    private var count = 0
    private var buffer = DoubleArray(60) // 10 samples * 6

    @Synchronized
    fun add(time: Double, ax: Double, ay: Double, az: Double, mx: Double, my: Double) {
        val bucket = floor(time / windowMillis).toLong()
        // Only the first reading of each window is kept: readings at 0, 150 and 210 ms keep 0 and
        // 210.
        if (bucket == currentBucket) return
        currentBucket = bucket
        // A kept reading at least 1000 ms after the batch start sends the batch first, then starts
        // a new batch with itself.
        if (count > 0 && time - bucketStart >= 1000.0) flush()
        if (count == 0) bucketStart = time
        if (count * 6 + 6 > buffer.size) buffer = buffer.copyOf(buffer.size * 2)
        val i = count * 6
        buffer[i] = time - bucketStart
        buffer[i + 1] = ax
        buffer[i + 2] = ay
        buffer[i + 3] = az
        buffer[i + 4] = mx
        buffer[i + 5] = my
        count++
    }

    @Synchronized
    fun flush() {
        if (count == 0) return
        sink(PoseRecord(bucketStart,
            count,
            buffer.copyOf(count * 6),
            owner.owner.kind))
        count = 0
    }
}
