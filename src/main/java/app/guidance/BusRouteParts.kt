package app.guidance

import it.arriva.pilot.data.BusDetour
import it.arriva.pilot.data.BusRoute
import it.arriva.pilot.data.BusStep
import it.arriva.pilot.data.RouteData

/*
 * The bus route of a go-to drive (GET /api/busroute) as BusNavUi and RouteUpdateCoroutine read it.
 */

/** How a bus route request ended: a usable route, no bus route there, a target the server does not know, or a failure. */
enum class RouteOutcome { ROUTE, NO_ROUTE, MISSING, FAIL }

object BusGuidance {
    /** The step kinds of a bus route that are maneuvers: those TurnInstructions has a label for. */
    val maneuverKinds: Set<String> get() = TurnInstructions.instructionLabels.keys
}

/** The maneuvers along the bus route, by distance; [fromRoute] when they came with the route. */
class BusManeuvers(val list: List<GuideManeuver>, val fromRoute: Boolean)

/** The bus route's path as a track (its path is [lng, lat] pairs, as a line's). */
fun RouteTrack(route: BusRoute): RouteTrack = RouteTrack(RouteData(path = route.path))

/** The route being followed: its track and the bus route it came from. */
class NavSnapshot(val route: RouteTrack, val busRoute: BusRoute)

/**
 * Where the bus is along the route: [distanceM] to the destination, the next step [busStep] with
 * [leftM] to it, the [heading] ahead and the detour off bus roads it is in, if any.
 */
class NavStep(
    val busStep: BusStep?,
    val distanceM: Double,
    val leftM: Double,
    val heading: Double?,
    val detour: BusDetour?,
)
