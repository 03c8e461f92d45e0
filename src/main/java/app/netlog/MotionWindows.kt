package app.netlog

/**
 * One second of gyro samples as [MotionTracker] sums them: the second ([bucket]), the sample
 * count, the sums and squared sums per axis, the summed energy, and the last drift estimate of
 * an uncalibrated gyro (NaN while none came).
 */
internal class GyroStats {
    var bucket = Long.MIN_VALUE
    var count = 0
    val sums = DoubleArray(3)
    val sumSquares = DoubleArray(3)
    var energy = 0.0
    val bias = DoubleArray(3) { Double.NaN }
}

/** The accelerometer statistics of one second, waiting to be paired with the gyro's second. */
internal class AccelWindow(
    val bucket: Long,
    val count: Int,
    val rate: Double,
    val stdDevs: DoubleArray,
    val accelStd: Double,
    val accelMagDev: Double,
)

/** The gyro statistics of one second; [bias] is null without an uncalibrated gyro. */
internal class GyroWindow(
    val bucket: Long,
    val stds: DoubleArray,
    val means: DoubleArray,
    val energy: Double,
    val bias: DoubleArray?,
)

/** The record's class alone: this file's function of the same name calls its constructor through it. */
private typealias VibRecord = VibrationRecord

/** [VibrationRecord] under the argument names [MotionTracker] gives it ([mute] is its `still`). */
internal fun VibrationRecord(
    time: Double,
    count: Int,
    accelRate: Double,
    accelStd: DoubleArray,
    magStd: Double,
    magMad: Double,
    gyroStd: DoubleArray?,
    gyroMean: DoubleArray?,
    gyroEnergy: Double,
    gravity: DoubleArray,
    bias: DoubleArray?,
    mute: Boolean,
): VibRecord = VibRecord(
    time, count, accelRate, accelStd, magStd, magMad, gyroStd, gyroMean, gyroEnergy, gravity, bias, mute,
)
