package app.guidance

import app.nav.CompassSensorListener
import it.arriva.pilot.data.Stop

/** The screen mode of a drive under the name GpsNavigator reaches it by (its DriveMode import is the fix source's). */
val DriveMode.Companion.DRIVING: app.drive.DriveMode get() = app.drive.DriveMode.DRIVING

/** The compass heading as GpsNavigator shifts it by the declination. */
var CompassSensorListener.heading: Double?
    get() = lastHeading
    set(value) { lastHeading = value }

/** A stop's code as signs show it: its id, when it has one. */
object StopLabels {
    fun code(stop: Stop): String? = stop.id.takeIf { it.isNotBlank() }
}

/** Progress kept outside the smoother (a second estimator); reset with the trip. */
class ProgressTracker {
    var cum = -1.0

    fun reset() {
        cum = -1.0
    }
}

/** The corridor along the route: its pieces (consecutive point pairs). */
class Corridor(val segments: List<Any>)

/** Cuts a route's polyline into the corridor's pieces, one per pair of consecutive points. */
object CorridorSplitter {
    fun split(points: List<LatLng>): List<Any> = points.zipWithNext()
}

