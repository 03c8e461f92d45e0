package stops

import app.guidance.GeoUtils
import app.guidance.StopSchedule
import it.arriva.pilot.data.RouteData

/** The route screen's name for a route's times at each stop. */
typealias StopTimesResult = StopSchedule

/** The route screen's stop times: the route's own, or spread between departure and arrival. */
object StopTimes {
    fun compute(route: RouteData, departure: String, arrival: String): StopTimesResult =
        GeoUtils.stopTimes(route, departure, arrival)
}
