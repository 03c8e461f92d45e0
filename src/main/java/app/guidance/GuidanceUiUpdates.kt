package app.guidance

import app.drive.MapUiState
import app.drive.StopStatus


/*
 * The changes GpsNavigator makes to the drive screen's state (GpsNavigator.updateUi): each is a
 * function from the state to the next one.
 */

/** The GPS status on the HUD: [status] 1 active (cleared), 0 lost ("Segnale GPS perso", stale). */
class GpsStatusUpdate(val status: Int) : (MapUiState) -> MapUiState {
    override fun invoke(state: MapUiState): MapUiState = state.copy(
        hud = state.hud.copy(
            gpsMsg = if (status == 0) "Segnale GPS perso" else "",
            gpsStale = status == 0,
        )
    )
}

/**
 * The approach page after an approach event: shown while [approaching] the first stop
 * ([firstStop], its display name), hidden once on the line.
 */
class ApproachUiUpdate(
    val navigator: GpsNavigator,
    val approaching: Boolean,
    val firstStop: String?,
    val event: ApproachEvent,
    val bearing: Int,
) : (MapUiState) -> MapUiState {
    override fun invoke(state: MapUiState): MapUiState = state.copy(
        hud = state.hud.copy(
            approach = approaching,
            apprDep = if (approaching) firstStop.orEmpty() else "",
            apprBrgRel = if (approaching) bearing else 0,
            cardLabel = if (approaching) "VAI AL CAPOLINEA" else "PROSSIMA FERMATA",
        )
    )
}

/**
 * One frame's HUD: speed, the next stop (or the first stop while approaching, or the transfer's
 * end), its distance, the maneuver ahead when shown, the stops left and the share of the route
 * driven, the delay, off-route and detour state and the speed limit.
 */
class FrameUiUpdate(
    val navigator: GpsNavigator,
    val inApproach: Boolean,
    val line: RouteTrack,
    val terminal: Boolean,
    val transferStop: String?,
    val nextStop: String?,
    val approachDist: Double,
    val stopProgress: Float,
    val nextStopDistance: Double?,
    val delayMin: Int?,
    val roadInfo: String?,
    val showManeuver: Boolean,
    val maneuver: Maneuver?,
    val maneuverDistance: Double?,
    val lineActive: Boolean,
    val cum: Double,
    val nextLimit: Int?,
    val detourActive: Boolean,
    val offDistance: Double,
    val kmh: Int,
    val streetName: String?,
    val nextStreet: String?,
    val laneCount: Int?,
    val overLimit: Boolean,
    val limit: Int?,
    val onCourse: Boolean,
    val targetBearing: Int,
) : (MapUiState) -> MapUiState {
    override fun invoke(state: MapUiState): MapUiState {
        val total = line.totalLength
        val done = navigator.arrived
        val at = cum.coerceAtLeast(0.0)
        val stopName = when {
            inApproach -> line.stops.firstOrNull()?.name.orEmpty()
            transferStop != null -> transferStop
            else -> nextStop.orEmpty()
        }
        val stopDist = when {
            inApproach -> approachDist.takeIf { it.isFinite() }
            else -> nextStopDistance
        }
        val m = if (showManeuver) maneuver else null
        val offRoute = navigator.offRouteMonitor.alerted && !detourActive
        val hud = state.hud.copy(
            speedKmh = kmh,
            nextStop = stopName,
            nextDist = if (done) "\u2713" else stopDist?.let { GeoUtils.formatDistance(it) } ?: "\u2014",
            navIcon = if (done) StopStatus.ARRIVE else state.hud.navIcon,
            cardLabel = if (inApproach) "VAI AL CAPOLINEA" else "PROSSIMA FERMATA",
            mnvKind = m?.kind.orEmpty(),
            mnvExit = m?.exit ?: 0,
            mnvLabel = m?.let { navigator.maneuverText(it, false).replaceFirstChar { c -> c.uppercase() } }.orEmpty(),
            mnvDistTxt = if (m != null && maneuverDistance != null) GeoUtils.formatDistance(maneuverDistance) else "",
            stopIdx = navigator.stopIndex,
            stopsLeft = maxOf(0, line.stops.size - 1 - navigator.stopIndex),
            remaining = GeoUtils.formatDistance(if (done) 0.0 else (total - at).coerceAtLeast(0.0)),
            progress = if (done) 1f else if (total > 0.0) (at / total).toFloat().coerceIn(0f, 1f) else 0f,
            adherSec = delayMin?.let { it * 60 },
            endRun = done,
            offRoute = offRoute,
            offDist = if (offRoute) GeoUtils.formatDistance(offDistance) else "",
            detour = detourActive,
            approach = inApproach,
            apprBrgRel = if (inApproach) targetBearing else 0,
        )
        return state.copy(
            hud = hud,
            trip = state.trip.copy(stopIndex = navigator.stopIndex, nextStopId = line.stops.getOrNull(navigator.stopIndex)?.id),
            progress = state.progress.copy(speedKmh = kmh, fraction = hud.progress, stopIndex = navigator.stopIndex),
        )
    }
}

