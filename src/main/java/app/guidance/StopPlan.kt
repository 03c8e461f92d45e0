package app.guidance

/** First stop position, first route point and first stop offset of [nr], with progress flags. */
class StopPlan(nr: RouteTrack) {
    /**
     * Null when there are no stops or the first stop lacks lat or lng.
     */
    val stopPos = nr.stopList.firstOrNull()
        ?.takeIf { it.lat != null && it.lng != null }
        ?.let { LatLng(it.lat!!, it.lng!!) }
    val nearPos = nr.points.firstOrNull()
    /**
     * A missing or negative first offset becomes 0.0.
     */
    val radius = nr.stopOffsets.firstOrNull()?.takeIf { it >= 0 } ?: 0.0
    var passed = false
    var lastSeenMs = 0L
    var reached = false
    var warned = false
    var hidden = false
    var boarded = false
    var scanned = false
}
