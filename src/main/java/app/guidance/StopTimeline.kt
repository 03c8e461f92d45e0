package app.guidance

/**
 * The run's schedule laid along its track: for each stop that has both a place on the track and
 * a scheduled time, its offset (m) and its time (seconds of the day), in stop order. Rebuilt when
 * a stop moves along the track (the stop report, "bandierina").
 */
class StopTimeline(val offsets: DoubleArray, val seconds: IntArray) {
    companion object {
        /**
         * From the stops' offsets (-1 for a stop off the track) and their times in seconds from the
         * departure (RouteData.stopTimes; null when not known, kept up to 6 hours), the departure
         * being minute [departureMin] of the day. Null when fewer than two stops have both.
         */
        fun build(offsets: DoubleArray, stopTimes: List<Int?>, departureMin: Int): StopTimeline? {
            val at = ArrayList<Double>()
            val sec = ArrayList<Int>()
            for (i in offsets.indices) {
                val t = stopTimes.getOrNull(i) ?: continue
                if (offsets[i] < 0.0 || t < 0 || t > 21600) continue
                at += offsets[i]
                sec += departureMin * 60 + t
            }
            if (at.size < 2) return null
            return StopTimeline(at.toDoubleArray(), sec.toIntArray())
        }
    }
}
