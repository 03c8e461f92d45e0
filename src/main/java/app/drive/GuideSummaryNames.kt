package app.drive

import app.guidance.BusNavUi
import app.nav.LegKind
import app.nav.NotifTrip
import app.nav.NotificationContent
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.flow.MutableStateFlow

/*
 * The names GuideSummaryBuilder reads the drive by: the state's HUD and trip, the view model's dead
 * run and bus route card, and the notification's content and next trip in the order it builds
 * them.
 */

/** The HUD, as the guidance's notification summary reads it. */
val MapUiState.layer: Hud get() = hud

/** The trip driven, as the summary reads its route. */
val MapUiState.snapshot: TripState get() = trip

val TripState.routeData: RouteData? get() = route

/** A drive left open (the app came back to it): what the notification says of it. */
class RouteSnapshot(val body: String)

/** The dead run driven (a transfer, or a trip to a place), as the summary names it. */
val DriveViewModel.arrivalFlow2: MutableStateFlow<Trip?> get() = deadRun

/** The bus route card of the go-to drive (path, metres left, arrived), as the summary names it. */
val DriveViewModel.linesFlow: MutableStateFlow<BusNavUi?> get() = busNavState

/** Whether the bus route card has a path to show. */
fun BusNavUi.hasPath(): Boolean = hasPath

/** The notification's content in the order the summary gives it: title, text, progress, sub-text, ask, expanded text. */
fun NotificationContent(title: String, body: String, progress: Int, sub: String, ask: Boolean, big: String): NotificationContent =
    NotificationContent(title, body, sub, progress, big, ask)

/** The notification's text. */
val NotificationContent.body: String get() = text

/** The next trip of the notification by the summary's names: the sign code boarded, the destination, the arrival text. */
fun NotifTrip(kind: LegKind, boardCode: String, destination: String, walkMin: String): NotifTrip =
    NotifTrip(kind, destination, boardCode, walkMin)

val NotifTrip.boardCode: String get() = head
val NotifTrip.destination: String get() = dest
val NotifTrip.walkMin: String get() = there
