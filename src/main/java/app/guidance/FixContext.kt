package app.guidance

/**
 * One fix on its way through GpsNavigator.onFix: what came in (the filtered [position], the raw
 * point, speeds, accuracies, times, source) and what the helpers work out from it in turn — the
 * projection on the route (ProgressSmoother), the heading and camera (HeadingFusion), the
 * off-route state (onFix), the next stop and arrival (ArrivalWatcher), the maneuver ahead and
 * limits (CueRunner), the schedule (ScheduleTracker) — which publishFrame then shows.
 */
class FixContext(
    val route: RouteTrack,
    val position: LatLng,
    val bearing: Double?,
    /** The speed shown (chip speed above 2 m/s, else the filter's). */
    val shownSpeed: Double,
    /** Accuracy scaled by the satellite status, and as the chip reported it. */
    val accuracy: Double,
    val chipAccuracy: Double,
    val accuracyScale: Double,
    /** Chip speed; -1 unknown. */
    val rawSpeed: Double,
    val rawPoint: LatLng,
    val fixMs: Long,
    val nowMs: Long,
    val source: FixSource,
    /** The speed the rules use: the shown speed, never negative. */
    val speed: Double,
    val ageMs: Long,
    /** The time the off-route and detour clocks count on. */
    val tickMs: Long,
) {
    /** Seconds since the previous fix, 0..5. */
    var dtS = 0.0
    /** Metres from the previous raw point; -1 for the first. */
    var stepM = -1.0

    // ProgressSmoother.project / advance
    var proj: Projection = ProjectedPoint(position.lat, position.lng, 0.0, 0.0, 0)
    var distance = 0.0
    var near = false
    var onRoute = false
    var tracked = false
    var tracker: TrackLock? = null
    var cum = 0.0
    var here: LatLng = position
    var travel: Double? = null
    var routeHeading: Double? = null
    var wrongWay = false
    var lineActive = false
    var glued = false

    // HeadingFusion.update
    var gpsBearing: Double? = bearing
    var gyroHeading: Double? = null
    var headingFrozen = false
    var trusted = false
    var cameraBearing = 0.0
    var camPt: LatLng = position
    var zoom = 16.0

    // onFix: off-route
    var offDistance = 0.0
    var detourActive = false
    var onCourse = true

    // ArrivalWatcher.update
    var nextStop: String? = null
    var nextStopDistance: Double? = null
    /** Stops passed of the route's stops, 0..1. */
    var stopProgress = 0f
    var terminal = false

    // CueRunner.update (stops)
    var maneuver: Maneuver? = null
    var maneuverDistance: Double? = null
    var streetName: String? = null
    var nextStreet: String? = null
    var laneCount: Int? = null
    var roadInfo: String? = null
    var speedLimit: Int? = null
    var nextLimit: Int? = null
    var overLimit = false

    // ScheduleTracker.update
    var delayMin: Int? = null

    /** What the location processor made of this fix (GpsNavigator.runLocationProcessor). */
    var update: LocationUpdate? = null
}

/** The projection's lock on the route: held, with a rival candidate, its weight and the speed along the route. */
class TrackLock(val locked: Boolean, val multi: Boolean, val mass: Double, val speed: Double)
