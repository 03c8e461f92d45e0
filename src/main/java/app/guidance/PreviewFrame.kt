package app.guidance

import it.arriva.pilot.data.RouteData

/** A camera target: its centre ([lat], [lng]) and [zoom]. */
data class CameraPoint(val lat: Double, val lng: Double, val zoom: Double)

/**
 * The route preview the map shows (RouteMap): the previewed [route] and the camera [target] its
 * fit chose. The view model holds it in activePreview while the preview map runs.
 */
class PreviewFrame(val route: RouteData, val target: CameraPoint)

/** How far a fade of [x] (0 at its start, 1 at its end) has gone: clamped to 0..1, eased at both ends. */
fun fadeProgress(x: Double): Double = PlaceNames.smootherStep(x)

/**
 * The notes the route preview puts after a stop's name: the time the run is due at each stop.
 */
object RouteLabels {
    /**
     * For the stops [from] to [to] of [route]: the time due at each ("HH:MM", "" when the route has
     * no departure time or no time for that stop) and that time in minutes of the day (null when
     * not known). The times are the route's departure plus the stop's seconds from it (stopTimes).
     */
    fun labelsFor(route: RouteData, from: Int, to: Int): Pair<List<String>, List<Int?>> {
        val dep = TimeParser.toMinutes(route.departure)
        val last = minOf(to, route.stops.lastIndex)
        val minutes = (maxOf(from, 0)..last).map { i ->
            val s = route.stopTimes.getOrNull(i)
            if (dep == null || s == null) null else dep + s / 60
        }
        val labels = minutes.map { m -> if (m == null) "" else it.arriva.pilot.data.Clock.hhmm(m / 60 % 24, m % 60) }
        return labels to minutes
    }
}
