package app.guidance

import kotlin.math.abs

class ApproachTracker(
    val nr: RouteTrack, val approachOnly: Boolean, val shortRoute: Boolean, val atEnd: Boolean
) {
    var state = TrackMode.PENDING
    // Route ends: first/last stop that has coordinates, first/last point of the route line.
    val firstStop: LatLng? = nr.stopList.firstOrNull()?.let { if (it.lat != null && it.lng != null) LatLng(it.lat, it.lng) else null }
    val lastStop: LatLng? = nr.stopList.lastOrNull()?.let { if (it.lat != null && it.lng != null) LatLng(it.lat, it.lng) else null }
    val firstCamPoint: LatLng? = nr.points.firstOrNull()
    val lastCamPoint: LatLng? = nr.points.lastOrNull()
    val startPoint: LatLng? = firstStop ?: firstCamPoint
    // Position of the first stop (0 when missing or negative) and of the stop before the last one (-1 when fewer than two stops).
    val baseSpeed: Double = nr.stopPositions.firstOrNull()?.takeIf { it >= 0.0 } ?: 0.0
    /**
     * Requires stopPositions to hold at least stopList.size - 1 entries, or this throws.
     */
    val prevSpeed: Double = if (nr.stopList.size >= 2) nr.stopPositions[nr.stopList.size - 2] else -1.0
    var approachStartMs = 0L
    var lineStartMs = 0L
    var lineOffset = 0L
    var nowMs = 0L
    var midDistance = 0.0
    var bestDistance = Double.POSITIVE_INFINITY
    var bestSpeed = Double.POSITIVE_INFINITY
    var lastDist = -1.0

    fun distanceToEnds(p: LatLng): Double {
        // The nearest known end, first or last stop or route point; infinity when none is known.
        val d1 = if (firstStop != null) GeoUtils.haversineMeters(p, firstStop) else Double.POSITIVE_INFINITY
        val d2 = if (firstCamPoint != null) minOf(d1, GeoUtils.haversineMeters(p, firstCamPoint)) else d1
        val d3 = if (lastStop != null) minOf(d2, GeoUtils.haversineMeters(p, lastStop)) else d2
        return if (lastCamPoint != null) minOf(d3, GeoUtils.haversineMeters(p, lastCamPoint)) else d3
    }

    // Switches to LINE; null when already there.
    fun startLine(reason: String): RouteChange? {
        if (state == TrackMode.LINE) return null
        return transition(TrackMode.LINE, reason, bestDistance, 0.0, -1.0)
    }

    // Sets the new state and reports the change together with the seconds spent in the previous state.
    fun transition(to: TrackMode, reason: String, bestDist: Double, bestSpeed: Double, speed: Double): RouteChange {
        val from = state
        // Leaving APPROACH is timed from approachStartMs, leaving any other state from
        // lineStartMs.
        val since = if (from == TrackMode.APPROACH) approachStartMs else lineStartMs
        // 0 when the start was never set or the clock went back; e.g. 10000 to 12500 ms gives 2.
        val inMode = if (since > 0 && nowMs >= since) ((nowMs - since) / 1000).toInt() else 0
        state = to
        if (to == TrackMode.APPROACH) { approachStartMs = nowMs; lineOffset = 0L; midDistance = 0.0; lastDist = -1.0 }
        if (to == TrackMode.LINE) lineStartMs = nowMs
        return RouteChange(from, to, reason, bestDist, bestSpeed, speed, inMode)
    }

    // While approaching, switches to LINE on departure near the start or after 200 of steady progress along the route.
    fun checkMidroute(loc: Location?, locGood: Boolean, bumpedCoords: Int): RouteChange? {
        if (state != TrackMode.APPROACH) return null
        val profile = baseSpeed
        // Near the start: best speed at most 50, best distance at most 150, loc.speed within 150
        // of baseSpeed.
        val midroute = loc != null && locGood && loc.locked && !loc.multimodal && loc.lateral < 40 &&
            loc.velocity > 1.5 && bumpedCoords >= 2 && bestSpeed <= 5 * 10.0 && bestDistance <= 150 && abs(loc.speed - profile) <= 150
        // loc is non-null whenever midroute is true.
        if (midroute) return transition(TrackMode.LINE, "depart", bestDistance, bestSpeed, loc!!.speed)
        if (loc != null && locGood && loc.locked && !loc.multimodal && loc.lateral < 40 &&
            loc.velocity > 1.5 && bumpedCoords >= 3 && loc.speed > profile + 100 &&
            (loc.speed < prevSpeed || (shortRoute && nr.stopList.size <= 2))) {
            // Only forward steps add up, and backward steps don't reset; e.g. 300, 350, 340, 500
            // gives 50 + 160 = 210.
            if (lastDist >= 0 && loc.speed > lastDist) midDistance += loc.speed - lastDist
            lastDist = loc.speed
            if (midDistance >= 200) return transition(TrackMode.LINE, "midroute", bestDistance, 0.0, loc.speed)
        } else { midDistance = 0.0; lastDist = -1.0 }
        return null
    }

    companion object
}
