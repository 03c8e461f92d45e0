package app.guidance

/**
 * One fix as the heading tracker (HeadingTracker2.update) takes it: where the bus is on its
 * [route] ([proj], the shown point [here]), the raw fix ([rawPosition], [rawSpeed], the GPS
 * [course] and the course [derivedCourse] worked out from the last fixes), the route's bearing
 * there when on it, and what the tracker gives back: the fused course, the gyro's heading, the
 * displayed heading and the camera's target.
 */
class HeadingSample(
    val route: RouteTrack,
    val source: FixSource,
    /** elapsedRealtime of this sample, and of the fix it comes from. */
    val timeMs: Long,
    val fixTimeMs: Long,
    val speed: Double,
    val position: LatLng,
    val rawPosition: LatLng,
    val rawSpeed: Double,
    val accuracy: Double,
    val course: Double?,
    val derivedCourse: Double?,
    val onRoute: Boolean,
    val routeBearing: Double?,
    val proj: ProjectedPoint,
    val here: LatLng,
    val hadHeading: Boolean,
) {
    var compassJammed = false
    var fusedCourse: Double? = null
    var gyroHeading: Double? = null
    var hasHeading = false
    var displayHeading = 0.0
    var cameraTarget: LatLng = position
}
