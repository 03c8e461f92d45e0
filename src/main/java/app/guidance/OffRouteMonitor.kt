package app.guidance

/** A deviation zone along the route, as the off-route monitor and the voice cues read it ([DevZone]). */
typealias DetourZone = DevZone

/** Where the zone starts along the route, metres. */
val DevZone.start: Double get() = loCum

/** Where the zone ends along the route, metres. */
val DevZone.end: Double get() = hiCum

/** Where the line resumes after the deviation, metres along the route. */
val DevZone.resumeCum: Double get() = endCum

/** The streets the deviation runs through, in order. */
val DevZone.streets: List<String> get() = vie.map { it.name }.filter { it.isNotBlank() }

/** What one fix did to a running detour: nothing, ended it back on the route, or gave it up. */
enum class DetourStep { NONE, END, ESCALATE }

/**
 * GpsNavigator's off-route state: the current episode (since when, from where along the route,
 * how far driven), whether it was alerted, the last point on the route, the deviation zones met
 * ([detours]) and the path driven off the route ([trace]).
 */
class OffRouteMonitor(val owner: GpsNavigator) {
    var sinceMs = 0L
    var startCum = 0.0
    var drivenM = 0.0
    var alerted = false
    var lastOnRoute: LatLng? = null
    var detours: DetourTracker? = null
    val trace = DetourTrace()
}

/** The deviation zones of a trip: the one being driven, those finished and those seen (announced). */
class DetourTracker(val zones: List<DetourZone>) {
    var active: DetourZone? = null
    val finished = HashSet<String>()
    val seen = HashSet<String>()
    var startMs = 0L
    var drivenM = 0.0
    /** Since when the bus is back on the route during the active zone; 0 when off it. */
    var onRouteSinceMs = 0L

}

/**
 * The path driven off the route, points (lat, lng) at least 15 m apart; [dirty] when it changed
 * since it was last published (at [publishedMs]).
 */
class DetourTrace {
    val points = ArrayList<DoubleArray>()
    var active = false
    var dirty = false
    var publishedMs = 0L

    /** Adds a point unless it repeats the last one; true when added. */
    fun append(lat: Double, lng: Double): Boolean {
        val last = points.lastOrNull()
        if (last != null && last[0] == lat && last[1] == lng) return false
        points.add(doubleArrayOf(lat, lng))
        dirty = true
        return true
    }

    /** A copy of the points to publish, now at [nowMs]. */
    fun snapshot(nowMs: Long): List<DoubleArray> {
        dirty = false
        publishedMs = nowMs
        return points.map { it.copyOf() }
    }
}
