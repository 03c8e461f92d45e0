package app.guidance

/**
 * One fix as [LocationProcessor] takes it, and what it leaves on it. The navigator fills the
 * inputs from its fix ([FixContext]); [LocationProcessor.updateParticles] sets [trackResult], then
 * [LocationProcessor.processSample] the results below it.
 */
class LocationUpdate(
    /** The route driven. */
    val track: RouteTrack,
    /** The filtered position. */
    val position: LatLng,
    /** The chip's bearing; null when it gave none. */
    val bearing: Double?,
    /** Accuracy, metres (scaled by the satellite status). */
    val accuracy: Double,
    /** The speed the rules use, m/s, never negative. */
    val speed: Double,
    /** Elapsed-realtime ms the navigator took the fix at. */
    val wallTimeMs: Long,
    /** The fix's own time, ms. */
    val timestampMs: Long,
    /** The fix as the chip gave it. */
    val rawPosition: LatLng,
    /** The chip's speed, m/s; negative: unknown. */
    val gpsSpeed: Double,
    /** How much worse than the chip's accuracy the fix is taken (1: as reported); NaN unknown. */
    val fixQuality: Double,
    /** Accuracy as the chip reported it, metres; NaN unknown. */
    val filteredAccuracy: Double,
    /** Elapsed-realtime ms of the raw fix, for the raw step check. */
    val startMs: Long,
) {
    /** The particle filter's estimate along the route; null without a filter. */
    var trackResult: MotionState? = null

    var processedAtMs = 0L
    /** Seconds since the previous sample, 0..5. */
    var stepSeconds = 0.0
    /** The filter's locked estimate was used instead of the snap. */
    var trackOverride = false
    /** The point on the route used (after the jump gates). */
    var snap: ProjectedPoint? = null
    /** Metres off the route. */
    var lateralDistance = Double.NaN
    /** Within 80 m of the route. */
    var nearRoute = false
    /** Metres along the route. */
    var routeDistance = -1.0
    var routePoint: LatLng? = null
    /** Course driven since the previous position; null when too short or slow. */
    var movementBearing: Double? = null
    /** The route's direction 45 m ahead of the point; null off the route. */
    var routeBearing: Double? = null
    /** Driving against the route. */
    var reversing = false
    /** On the route and not driving against it. */
    var straightLocked = false
    var onLine = false
    /** Holding beside the line (the dwell latch). */
    var dwell = false
}
