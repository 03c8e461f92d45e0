package app.guidance

/**
 * The trip's start: PENDING until a fix decides whether the bus is at the line's first stop
 * (LINE) or still driving to it (APPROACH); GpsNavigator.onFix runs the decisions and calls
 * [transition], whose event it applies. [hasTarget] tells whether the start stop is known;
 * [lineMode] keeps a far start on the line (progress found by projection); [transfer] marks a
 * transfer duty.
 */
class ApproachController(
    val route: RouteTrack,
    hasStartTarget: Boolean,
    val lineMode: Boolean,
    val transfer: Boolean,
) {
    var phase: Phase = Phase.PENDING
    /** Elapsed realtime the current phase began (set by the first fix while pending). */
    var startMs = 0L
    var lastFixMs = 0L
    var lastAccuracy = Double.NaN
    var lastDistance = Double.POSITIVE_INFINITY
    /** Start of standing near the target while approaching; 0 when not standing. */
    var dwellStartMs = 0L

    /** The first stop, or the route's first point when the stop has no place. */
    val target: LatLng? = if (!hasStartTarget) null else route.stops.firstOrNull()?.let { s ->
        if (s.lat != null && s.lng != null) LatLng(s.lat, s.lng) else null
    } ?: route.points.firstOrNull()
    val hasTarget: Boolean get() = target != null
    /** Metres along the route of the target. */
    val targetCum: Double = route.stopOffsets.firstOrNull()?.takeIf { it >= 0.0 } ?: 0.0
    /** The last stop and the route's last point, where the trip ends. */
    val endPoint: LatLng? = route.stops.lastOrNull()?.let { s -> if (s.lat != null && s.lng != null) LatLng(s.lat, s.lng) else null }
    val altEndPoint: LatLng? = route.points.lastOrNull()

    /** Metres from [p] to the target; infinite without one. */
    fun distanceTo(p: LatLng): Double {
        val t = target ?: return Double.POSITIVE_INFINITY
        return Geo.distance(p, t)
    }

    /** Moves to [to] for [reason]; the event carries the seconds spent in the phase left. */
    fun transition(to: Phase, reason: String, distance: Double, accuracy: Double, cum: Double): ApproachEvent {
        val from = phase
        val seconds = if (startMs > 0L) (lastFixMs - startMs) / 1000 else 0L
        phase = to
        startMs = lastFixMs
        dwellStartMs = 0L
        return ApproachEvent(from, to, reason, distance, accuracy, seconds, cum)
    }

    /** Ends a running approach (the trip ends); null when not approaching. */
    fun finish(reason: String): ApproachEvent? {
        if (phase != Phase.APPROACH) return null
        return transition(Phase.LINE, reason, lastDistance, lastAccuracy, -1.0)
    }

    /** The driver took the line by hand ([reason]): a running approach ends; null when not approaching. */
    fun startLine(reason: String): ApproachEvent? = finish(reason)

    companion object {
        /** Reasons that put the bus at the line's start, so stop counting restarts there. */
        fun isStartReason(reason: String?): Boolean =
            reason == "near" || reason == "dwell" || reason == "stop0" || reason == "depart"
    }
}

/** One change of the approach phase: from, to, why, the distance to the target, the fix's accuracy, seconds in the phase left, and the route position (-1 unknown). */
class ApproachEvent(
    val from: Phase,
    val to: Phase,
    val reason: String,
    val distance: Double,
    val accuracy: Double,
    val seconds: Long,
    val cum: Double,
)
