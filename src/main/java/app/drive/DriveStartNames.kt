package app.drive

import app.text.StopNames
import it.arriva.pilot.data.RouteData

/*
 * The drive's start through DestinationUpdater: the HUD and line names it
 * reads, on the built Hud and Line.
 */

/**
 * DestinationUpdater's fresh HUD (Hud's default-argument constructor, whose masks leave the rest
 * at Hud()'s defaults): the next stop, the stops left, the turno run driven and the GPS message.
 */
@Suppress("UNUSED_PARAMETER")
fun HudState(nextStop: String, stopsLeft: Int, turnoDriveN: Int?, gpsMsg: String, mask: Int, mask2: Int): Hud =
    Hud(nextStop = nextStop, stopsLeft = stopsLeft, turnoDriveN = turnoDriveN, gpsMsg = gpsMsg)

/** The destination sign: its code and the destination's name ([Line.cartelloName]). */
fun Line.copy(cartelloCode: String, cartelloDest: String): Line = copy(cartelloCode = cartelloCode, cartelloName = cartelloDest)

/**
 * The drive's start on [route] (the preview's "Avvia", setNavigating), applied to the state that
 * sets its mode and trip: DRIVING, the HUD's next stop (the route's first) and the stops left
 * from it, the GPS message told so far, the destination sign, and no report in progress.
 */
fun DriveViewModel.destinationUpdater(route: RouteData): DestinationUpdater {
    val first = StopNames.display(route.stops.firstOrNull()?.name.orEmpty())
    return DestinationUpdater(route.stops.size - 1, this, first, uiState.value.hud.gpsMsg, route.destCode, route)
}
