package app.guidance

import it.arriva.pilot.nav.StopPressFix
import stops.StopPressStore

/**
 * The stop-press corrections ("bandierina") under the names TrackingAction.flagStop uses: the
 * process-wide list and its persisting hook are RouteGeometry's (Store loads the list and installs
 * the hook), the helpers are RouteGeometry's, and the clock is the one ArrivaApi.decodeLine
 * expires corrections by.
 */
object StopFixStore {
    var fixes: List<StopPressFix>
        get() = RouteGeometry.cachedRoute
        set(value) { RouteGeometry.cachedRoute = value }

    var listener: ((List<StopPressFix>) -> Unit)?
        get() = RouteGeometry.routeCallback
        set(value) { RouteGeometry.routeCallback = value }

    val clock: () -> Long get() = StopPressStore.clock

    fun normalizeName(name: String): String = RouteGeometry.slugify(name)

    fun directionKey(direction: String): String = RouteGeometry.normalizeDirection(direction)

    /** Bearing of the path at the stop, or null when it is not clear there. */
    fun positionOnPath(path: List<List<Number>>, lat: Double, lng: Double): Double? =
        RouteGeometry.findBearing(path, lat, lng)

    /** The list with fix added, replacing an earlier fix of the same stop within 1 m. */
    fun merge(list: List<StopPressFix>, fix: StopPressFix, now: Long): List<StopPressFix> =
        RouteGeometry.findNearbyRecent(list, fix, now)
}
