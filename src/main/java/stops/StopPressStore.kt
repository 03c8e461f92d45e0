package stops

import app.guidance.RouteGeometry
import it.arriva.pilot.nav.StopPressFix

/**
 * The names under which ArrivaApi.decodeLine reaches the process-wide list of stop-press
 * corrections ("bandierina": a stop moved to where the bus stood). The list, its expiry and its
 * matching rules are RouteGeometry's, where Store loads the saved corrections and installs the
 * callback that persists them; these names hand on to it, so a correction that decodeLine applies
 * or prunes is the one Store keeps.
 */
object StopPressStore {
    var fixes: List<StopPressFix>
        get() = RouteGeometry.cachedRoute
        set(value) { RouteGeometry.cachedRoute = value }

    /** Hears every rewrite of [fixes], so the owner can persist it. */
    var listener: ((List<StopPressFix>) -> Unit)?
        get() = RouteGeometry.routeCallback
        set(value) { RouteGeometry.routeCallback = value }

    /** Time source for expiry, replaceable in tests. */
    @Volatile var clock: () -> Long = { System.currentTimeMillis() }

    /** Corrections under 30 days old and under one day ahead of [now], at most 300. */
    fun fresh(list: List<StopPressFix>, now: Long): List<StopPressFix> = RouteGeometry.filterRecent(list, now)

    /** "R" for the return direction, "A" for anything else. */
    fun normalizeDirection(direction: String): String = RouteGeometry.normalizeDirection(direction)

    /** Lower case without accents, each run of other characters one space: "Via Roma, 12" gives "via roma 12". */
    fun normalizeName(s: String): String = RouteGeometry.slugify(s)

    /** Bearing of the [path] ([lng, lat] points) near the point, or null when it is far or unclear. */
    fun bearingAt(path: List<List<Double>>, lat: Double, lng: Double): Double? = RouteGeometry.findBearing(path, lat, lng)

    // The names TrackingAction.flagStop uses (as app.guidance.StopFixStore): one object, so its
    // merge and decodeLine's pruning hold the same lock.
    fun directionKey(direction: String): String = normalizeDirection(direction)

    fun positionOnPath(path: List<List<Number>>, lat: Double, lng: Double): Double? = RouteGeometry.findBearing(path, lat, lng)

    /** The list with [fix] added, replacing an earlier fix of the same stop within 1 m. */
    fun merge(list: List<StopPressFix>, fix: StopPressFix, now: Long): List<StopPressFix> = RouteGeometry.findNearbyRecent(list, fix, now)
}
