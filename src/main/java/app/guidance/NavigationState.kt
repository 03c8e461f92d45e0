package app.guidance

/**
 * Guidance state of the trip being driven, shared by the engine's helpers (arrival, alerts,
 * heading, standing detection), which hold it as their host and read and write its fields.
 * Fields are plain JVM fields because the Java helpers access them directly.
 */
class NavigationState {
    /**
     * Metres left to the end of the route; negative while not known, which the threshold checks
     * treat apart from any measured distance.
     */
    @JvmField var remainingDistance: Double = -1.0

    /** Set once the bus has arrived at the end of the trip. */
    @JvmField var arrived: Boolean = false

    /** elapsedRealtime of the last usable fix; the staleness check counts 10 s from it. */
    @JvmField var lastGoodTime: Long = 0L

    companion object {
        /** Rounds to 1 decimal for log fields; Math.round, so ties go toward positive infinity. */
        @JvmStatic
        fun round1(value: Double): Double = Math.round(value * 10) / 10.0

        /** Rounds to 2 decimals for log fields. */
        @JvmStatic
        fun round2(value: Double): Double = Math.round(value * 100) / 100.0

        /** Rounds to 6 decimals (about 0.1 m in latitude) for coordinates in log fields. */
        @JvmStatic
        fun round6(value: Double): Double = Math.round(value * 1E06) / 1E06
    }
}
