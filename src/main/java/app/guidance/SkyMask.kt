package app.guidance

/**
 * Where along the route the fixes run far from the filter's estimate (street canyons, trees):
 * per 100 m bin, the mean distance of the fixes from the locked estimate and how many were
 * counted. [LocationProcessor] widens the filter's measurement radius where it is high.
 */
class SkyMask {
    val sampleCounts = IntArray(BINS)
    val meanError = DoubleArray(BINS)

    /** Counts [error] metres at [position] along the route when [good] (a locked, on-line estimate). */
    fun record(position: Double, error: Double, good: Boolean) {
        if (!good || position < 0.0 || error.isNaN() || error.isInfinite()) return
        val idx = (position / 100.0).toInt().coerceIn(0, BINS - 1)
        val n = sampleCounts[idx] + 1
        sampleCounts[idx] = n
        meanError[idx] += (error - meanError[idx]) / n
    }

    companion object {
        const val BINS = 2000
    }
}
