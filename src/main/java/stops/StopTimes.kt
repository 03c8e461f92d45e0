package stops

import app.guidance.GeoUtils
import it.arriva.pilot.data.RouteData

/** The route screen's stop times: [times] as its stop lists take them, their [source], and whether some are [estimated]. */
class StopTimesResult(val times: ArrayList<String?>, val source: String, val estimated: Boolean)

/** The route screen's stop times: the route's own, or spread between departure and arrival. */
object StopTimes {
    fun compute(route: RouteData, departure: String, arrival: String): StopTimesResult =
        GeoUtils.stopTimes(route, departure, arrival).let { StopTimesResult(ArrayList(it.times), it.source, it.estimated) }
}
