package app.guidance

/**
 * The route's stops as the preparing screen (app.map.RoutePreparingScreen) groups and labels them:
 * the names PlaceNames gives them under the screen's own names.
 */
object RouteStops {
    /** The place a stop lies in ("" for street names): consecutive stops of one place form a group. */
    fun groupKey(stopName: String): String = PlaceNames.shortName(stopName)

    /** [name] with its [note] after " · " (a blank note adds nothing). */
    fun withNote(name: String, note: String?): String = PlaceNames.joinPlaceParts(name, note)

    /** Stop [index] of [stops] as shown. */
    fun stopName(index: Int, stops: List<String>): String = PlaceNames.formatPlaceName(index, stops)

    /** The share of the route drawn at [distance] of the preparing animation (0 below 400, 1 from 4000). */
    fun routeFraction(distance: Double): Double = PlaceNames.easedOffset(distance)

    /** A label's opacity [x] of the way into its fade (0 to 1, eased at both ends). */
    fun fadeIn(x: Double): Double = PlaceNames.smootherStep(x)
}

/** Stop names shortened to their leading part (see [StopNameFormatter.formatStopName]). */
object StopNames {
    fun shorten(stopName: String): String = StopNameFormatter.formatStopName(stopName)
}

/** A run of consecutive stops, [first] to [last], that share group [group]. */
data class StopRange(val group: Int, val first: Int, val last: Int)

/** One label of the preparing screen: the group's [name], its [count] (last stop index) and [label]. */
data class StopSpan(val name: String, val count: Int, val label: String)
