package app.drive

import android.animation.ValueAnimator
import app.update.UpdateUiState
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.RunResult
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Turno

/** Name some screens and tasks use for [MapUiState]. */
typealias DriveState = MapUiState

/**
 * Everything the screens show, held by the view model's uiState. Immutable: change it with copy(),
 * so equality sees a new value. The defaults describe the first start: setup not done, at home,
 * no turno and no route.
 */
data class MapUiState(
    val mode: DriveMode = DriveMode.HOME,
    val phase: JourneyPhase = JourneyPhase.HOME,
    val setup: SetupState = SetupState(),
    // Heading of the drive card; blank hides it.
    val title: String = "",
    // Why the location gate is closed; blank when open.
    val gateReason: String = "",
    val home: Home = Home(),
    val content: ContentState = ContentState(),
    val session: SessionState = SessionState(),
    val drive: DriveContent = DriveContent(),
    val guide: GuideState = GuideState(),
    val dialogs: DialogsState = DialogsState(),
    val report: ReportState = ReportState(),
    val trip: TripState = TripState(),
    val route: RouteState = RouteState(),
    val progress: ProgressState = ProgressState(),
    val hud: Hud = Hud(),
    val details: DetailsState = DetailsState(),
    val schedule: ScheduleState = ScheduleState(),
    val runs: RunsState = RunsState(),
    val search: SearchState = SearchState(),
    val selection: SelectionState = SelectionState(),
    val destination: DestinationState = DestinationState(),
    val service: ServiceState = ServiceState(),
    val panel: LinePanel = LinePanel(),
    val voice: VoiceState = VoiceState(),
    // The line section (destination sign) that DestinationUpdater sets at the drive's start.
    val line: Line = Line(null, emptyList(), 0, "", "", "", null, "", "", emptyList(), false, mutableMapOf(), mutableSetOf(), emptyList(), "", false, "", ""),
    // map: the night style the map is drawn in, as MapStyleUpdater reads it (settings.darkMode)
    val darkMode: Boolean = false,
) {
    /** Older name of [phase]. */
    val state: JourneyPhase get() = phase

    /** The HUD as the arrival card reads it. */
    val card: Hud get() = hud

    // map: the route preview map's names (RouteMap)
    /** The preview's heading: the route's title and the run's departure and arrival ("" when not known). */
    val info: PreviewInfo
        get() {
            val r = route.data
            val dep = r?.departure?.ifBlank { null } ?: route.departure
            val arr = r?.arrival?.ifBlank { null } ?: route.arrival
            return PreviewInfo(
                r?.title?.ifBlank { null } ?: title,
                if (dep.isBlank() || arr.isBlank()) "" else "$dep \u2192 $arr",
            )
        }
    /** The stops of the previewed route the run goes through: all of them. */
    val stopRange: StopIndexRange get() = StopIndexRange(0, (route.data?.stops?.size ?: 0) - 1)

    // map: the stop layers as StyleLoadListener reads them
    /** The stops coloured from the trip's current stop, without the dev layers (as the drive map's stop layers are drawn). */
    val settings: StopLayerSettings get() = StopLayerSettings(trip.stopIndex, false, session.turnoSkipped, darkMode)
    // home: the tab shown of the direct runs (urban lines or extra-urban runs)
    val filter: RunFilter get() = RunFilter(home.runTab)
    // search: the deviation list (DeviationScreenLambda)
    /** The deviation list's view: the line's deviations, the loaded route with its stops, the confirmations. */
    val routeState: RouteView get() = RouteView(details.deviazioni, route.data, route.stops, details.confirmations)
    // search: the route screen (UiHelpersKt.RouteScreen)
    /**
     * The route screen's route, with the times its stops are spread between: the run's as the route
     * state keeps them (refreshed with the line), and the shown leg's own, which the return leg uses.
     */
    val activeRoute: ActiveRoute
        get() = ActiveRoute(route.data, route.departure, route.arrival, route.data?.departure.orEmpty(), route.data?.arrival.orEmpty())
    // search: the direct runs' day (ListItemContent's headers, DelayedFlagCoroutine kind 1)
    val day: RunDay get() = RunDay(home.planTo, home.planDay, home.planTo.isNotBlank())
}

/**
 * search: the direct runs' [title] (their destination) and [dayKey], the day the answer is for
 * ("today" or "tomorrow"). No file states what [enabled] stands for: it holds while a destination
 * is set (its runs are listed).
 */
data class RunDay(val title: String, val dayKey: String, val enabled: Boolean)

/** map: the stop layers' [stopColor] (the stop the colours count from) and dev layers ([displayRouteNumber]); the map's night style ([darkMode]). */
data class StopLayerSettings(val stopColor: Int, val displayRouteNumber: Boolean, val runSettings: Set<Int> = emptySet(), val darkMode: Boolean = false) {
    // drive: the off-route badge (OfflineBadgeContent) animates its pill's accent while the system's animations are on
    val enabled: Boolean get() = ValueAnimator.areAnimatorsEnabled()
    // home: the day summary counts its figures up while they are on (else stands at its end); runSettings are the turno's skipped runs (its row's count)
    val summaryMode: Boolean get() = ValueAnimator.areAnimatorsEnabled()
}

/** home: the direct runs' tab shown ([URBAN_TAB] or [EXTRAURBAN_TAB]). */
data class RunFilter(val selectedIndex: Int)

/** search: the deviations of the line, the loaded route and its stops, and when each deviation was confirmed (key → ms). */
data class RouteView(
    val deviazioni: List<Deviazione>,
    val routeData: RouteData?,
    val stops: List<Stop>,
    val confirmations: Map<String, Long>,
)

/** search: the route screen's [route]; departure and arrival of the outward run and of the return leg ("" when not known). */
data class ActiveRoute(
    val route: RouteData?,
    val outboundTripId: String,
    val outboundVariant: String,
    val returnTripId: String,
    val returnVariant: String,
)

/** map: the route preview's heading, [title] and [subtitle] (blank while not known). */
data class PreviewInfo(val title: String, val subtitle: String)

/** map: stops [from] to [to] (indices) of a route. */
data class StopIndexRange(val from: Int, val to: Int)

/** First-run setup: splash shown, onboarding done, driver's name, consent given. */
data class SetupState(
    val splashSeen: Boolean = false,
    val onboarded: Boolean = false,
    val displayName: String = "",
    val consented: Boolean = false,
)

/** Home content: intro pages, today's turno with skipped runs and run results, update offer. */
data class ContentState(
    // Page of the "what's new" intro; null when closed.
    val introPage: Int? = null,
    val showIntro: Boolean = false,
    val turno: Turno? = null,
    val turnoSkipped: Set<Int> = emptySet(),
    val runResults: Map<Int, RunResult> = emptyMap(),
    val update: UpdateOffer = UpdateOffer(),
)

/**
 * App update as the home card shows it: status is "", "available", "perm", "ready" or "error"; on
 * error, error names the cause ("conflict", "blocked", "old", "install", …).
 */
data class UpdateOffer(val status: String = "", val error: String? = null)

/** The driver's session: profile, the turno in use, offline preparation and update progress. */
data class SessionState(
    val matricola: String = "",
    val pin: String? = null,
    val turno: Turno? = null,
    val turnoSkipped: Set<Int> = emptySet(),
    val runResults: Map<Int, RunResult> = emptyMap(),
    // Offline preparation of the turno (tile regions, lines, voice); empty until one starts.
    val offline: app.offline.OfflinePrep = app.offline.OfflinePrep(),
    val update: UpdateUiState = UpdateUiState(),
)

/**
 * Drive extras: the next turno run shown at the end of a run, a place asked for on the map, and the
 * turno as the drive reads it, with its skipped runs and run results.
 */
data class DriveContent(
    val nextRun: NextTurnInfo? = null,
    val mapQuery: String? = null,
    val onboarded: Boolean = false,
    val turno: Turno? = null,
    val turnoSkipped: Set<Int> = emptySet(),
    val runResults: Map<Int, RunResult> = emptyMap(),
)

/** Staged progress of route preparation: current label and index among the stage labels. */
data class GuideState(
    val phaseLabel: String = "",
    val phaseIndex: Int = 0,
    val phaseStages: List<String> = emptyList(),
    val phaseNote: String? = null,
)

/** Bottom sheet visibility and the open prompt, if any. */
data class DialogsState(val sheetVisible: Boolean = false, val prompt: String? = null)

/** The stop report ("bandierina") in progress: the app's [Report] (see DriveStartNames.kt). */
typealias ReportState = Report

/** The trip being driven. */
data class TripState(
    val route: RouteData? = null,
    val routeIndex: Int = 0,
    val stopIndex: Int = 0,
    val nextStopId: String? = null,
    val isLate: Boolean = false,
    val vehicleId: String? = null,
    // The speed-limit sign is hidden on this trip.
    val hidesLimit: Boolean = false,
    val detours: List<Deviazione> = emptyList(),
    // Indices of the stops suppressed by a deviation.
    val suppressedStops: Set<Int> = emptySet(),
    val dep: String = "",
    val arr: String = "",
)

/** The route on the map: its data, a version bumped on each change, stops and path. */
data class RouteState(
    val data: RouteData? = null,
    val version: Int = 0,
    val stops: List<Stop> = emptyList(),
    val path: List<List<Double>> = emptyList(),
    val isFinished: Boolean = false,
    // Warning shown while driving; blank for none.
    val warning: String = "",
    val departure: String = "",
    val arrival: String = "",
    val index: Int = 0,
    val dirIdx: Int = 0,
    // bg: where the route ends, for a run's label when its last stop is blank (SwitchLambda kind 9).
    val destination: String = "",
)

/** Progress along the trip: speed, fraction done, schedule delay in seconds (null = unknown). */
data class ProgressState(
    val speedKmh: Int = 0,
    val fraction: Float = 0f,
    val delaySeconds: Int? = null,
    val stopIndex: Int = 0,
)

/** Details of the line: its deviations, whether they are shown, whether a next run follows. */
data class DetailsState(
    val deviazioni: List<Deviazione> = emptyList(),
    val showDeviazioni: Boolean = false,
    val hasNextRun: Boolean = false,
    // When the driver confirmed each deviation (key → ms), as Store.confirmedDeviazioni keeps it.
    val confirmations: Map<String, Long> = emptyMap(),
)

/** The day's schedule: direction, skipped runs (dayData) and run results (records). */
data class ScheduleState(
    val direction: String = "A",
    val dayData: Set<Int> = emptySet(),
    val records: Map<Int, RunResult> = emptyMap(),
    // bg: the turno these runs belong to (SwitchLambda kind 8 reads its date); null when none.
    val turno: Turno? = null,
)

/** Runs list: runs being arrived at, and departure alarms. */
data class RunsState(val arriving: Set<Int> = emptySet(), val alarms: AlarmState = AlarmState())

/** Departure alarms: armed run numbers and the countdown progress (null when none runs). */
data class AlarmState(val armed: Set<Int> = emptySet(), val progress: Float? = null)

/** The place searched for direct runs. */
data class SearchState(val destination: String = "")

/** The chosen route among the results. */
data class SelectionState(val index: Int = 0, val routeId: String = "")

/** Where the drive is heading, and the place itself when it is a point (null otherwise). */
data class DestinationState(val label: String = "", val at: app.guidance.LatLng? = null)

/** Service notice from the operator; null when none. */
data class ServiceState(val notice: String? = null)
