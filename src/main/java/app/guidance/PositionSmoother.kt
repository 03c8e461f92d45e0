package app.guidance

/**
 * The shown position blended from fix to fix ([LocationProcessor] runs it while smoothing is on):
 * the previous smoothed point is dead-reckoned along the heading, then pulled toward the new raw
 * fix by at most the step limit of the fix's quality band.
 */
class PositionSmoother {
    var initialized = false
    var lat = 0.0
    var lng = 0.0
    /** Time of the fix last taken, ms. */
    var timeMs = 0L
    /** Far offsets tolerated in a row. */
    var rejectCount = 0
    /** The chip's speed at the last fix; negative: unknown. */
    var speed = -1.0
    /** Degrees; NaN until a fix had a bearing. */
    var heading = Double.NaN

    companion object {
        /**
         * Metres the smoothed point may move toward the raw fix in one step, by quality band
         * (0: fix as good as reported, 1: somewhat worse, 2: much worse).
         */
        val stepLimits = doubleArrayOf(10.0, 6.0, 3.0)

        /** Seconds after which a band's full step is allowed; shorter steps pull in proportion. */
        val settleSeconds = doubleArrayOf(1.0, 2.0, 4.0)
    }
}
