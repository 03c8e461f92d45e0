package app.util

/**
 * The 16-bit steps of the nav log's `imu` rows (its header: gyroLsb 0.001, accLsb 0.002):
 * kind 6 scales a gyro axis (rad/s), kind 7 an accelerometer axis (m/s²); values beyond the range are clamped.
 */
class RangeFactory(private val kind: Int) : (Double) -> Short {
    override fun invoke(value: Double): Short {
        val step = if (kind == 6) 0.001 else 0.002
        if (value.isNaN()) return 0
        return Math.round(value / step).coerceIn(Short.MIN_VALUE.toLong(), Short.MAX_VALUE.toLong()).toInt().toShort()
    }
}
