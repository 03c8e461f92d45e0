package app.guidance

// Builds a piecewise-linear curve (cumulative distance -> time) from per-stop times, or null when fewer than two usable points remain.
object TimetableBuilder {
    fun buildTimetable(stopCum: DoubleArray, times: List<Int?>, src: String): PiecewiseCurve? {
        val nPts = times.size
        // Times must align one-to-one with stopCum.
        if (nPts != stopCum.size || nPts < 2) return null
        val xs = DoubleArray(nPts)
        val ys = DoubleArray(nPts)
        val mn = 0
        // Times outside 0..21600 are dropped.
        val mx = 6 * 60 * 60
        var usable = 0
        for (pos in 0 until nPts) {
            val t = times[pos] ?: continue
            val d = stopCum[pos]
            if (d < 0.0 || t !in mn..mx) continue
            // Keep only points that move forward in time and by more than a metre in distance
            if (usable > 0) {
                val prevPos = usable - 1
                // Compared with the last kept point, time must rise strictly and distance by more
                // than 1 m, or the point is skipped.
                if (t.toDouble() == ys[prevPos] || d <= xs[prevPos] + 1.0 || t.toDouble() < ys[prevPos]) continue
            }
            xs[usable] = d
            ys[usable] = t.toDouble()
            usable++
        }
        if (usable < 2) return null
        return PiecewiseCurve(xs.copyOf(usable), ys.copyOf(usable), if (src == "official") true else false)
    }
}
