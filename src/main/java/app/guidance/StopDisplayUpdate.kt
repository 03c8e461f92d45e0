/*
 * Rebuilds the HUD part of a map state from one snapshot of stop, trip and route values. invoke
 * reads the current state and derives the title, distance texts, maneuver fields, progress and
 * flags from the constructor values and route. It returns a copy with a new hud and leaves the
 * rest unchanged. Being a function type, an instance can be passed wherever a state updater is
 * expected.
 */
package app.guidance

import app.drive.MapUiState
import app.drive.StopStatus
import app.ui2.ItalianText
import it.arriva.pilot.data.Stop
import kotlin.math.abs

class StopDisplayUpdate(
    val route: NavigationState,
    val atTerminus: Boolean,
    val trip: RouteTrack,
    val reachedTerminus: Boolean,
    val stopName: String?,
    val stop: Stop?,
    val distance: Double,
    val remainingDistance: Double,
    val speed: Double?,
    val altSpeed: Double?,
    val status: StopStatus,
    val hasDirection: Boolean,
    val maneuver: Maneuver?,
    val bearing: Double?,
    val isCurrent: Boolean,
    val travelled: Double,
    val platform: Int?,
    val skipped: Boolean,
    val heading: Double,
    val stopIndex: Int,
    val routeName: String,
    val lineName: String,
    val count: Int,
    val isPast: Boolean,
    val delay: Int?,
    val isLive: Boolean,
    val code: Int,
) : (MapUiState) -> MapUiState {

    override fun invoke(it: MapUiState): MapUiState {
        val hud = it.hud
        var title = ""

        val nextLabel = if (atTerminus) {
            route.headerLabels?.terminusLabel ?: "VAI AL CAPOLINEA"
        } else {
            route.headerLabels?.nextStopLabel ?: "PROSSIMA FERMATA"
        }

        // Title priority: going to the terminus shows the first stop's name, then the reached
        // text, then stopName, then the Stop's own name, else empty text.
        if (atTerminus) {
            title = trip.stopList.firstOrNull()?.name?.let { name -> ItalianText.toItalianTitleCase(name) } ?: ""
        } else if (reachedTerminus) {
            title = "Capolinea raggiunto"
        } else if (stopName != null) {
            title = ItalianText.toItalianTitleCase(stopName)
        } else if (stop != null) {
            title = stop.name?.let { name -> ItalianText.toItalianTitleCase(name) } ?: ""
        }

        val distStr = when {
            // abs(distance) <= Double.MAX_VALUE fails only for infinite or NaN distances, which
            // show a dash.
            atTerminus -> if (abs(distance) <= Double.MAX_VALUE) GeoUtils.formatDistance(distance) else "—"
            reachedTerminus -> "✓"
            stopName != null -> GeoUtils.formatDistance(remainingDistance)
            speed != null -> GeoUtils.formatDistance(altSpeed ?: speed)
            else -> "—"
        }

        val effectiveStatus = if (reachedTerminus) StopStatus.ARRIVE else status
        // Empty when heading to the terminus or when custom header labels exist; getOrNull gives
        // empty text past the last stop.
        val nextStop = if (atTerminus || route.headerLabels != null) "" else trip.stopList.getOrNull(route.legIndex + 1)?.name?.let { name -> ItalianText.toItalianTitleCase(name) } ?: ""

        // When hasDirection is true, maneuver and bearing must both be non-null, or these !! calls
        // throw.
        val mnvType = if (hasDirection) maneuver!!.kind else ""
        val mnvExit = if (hasDirection) maneuver!!.exit else 0
        val mnvLabel = if (hasDirection) maneuver!!.let { mnv ->
            val exit = mnv.exit
            // A roundabout with exit 2 reads "Rotonda · 2ª uscita"; kinds missing from
            // instructionLabels give empty text.
            if (mnv.kind == "roundabout" && exit > 0) "Rotonda · ${exit}ª uscita" else TurnInstructions.instructionLabels[mnv.kind] ?: ""
        } else ""

        val mnvDist = if (hasDirection) GeoUtils.formatDistance(bearing!!) else ""
        val absStopIndex = route.legIndex
        // Never negative: 10 stops with legIndex 3 leave 6, and a legIndex past the end gives 0.
        val stopsLeft = maxOf(0, trip.stopList.size - 1 - route.legIndex)

        val offDist = GeoUtils.formatDistance(if (isCurrent) {
            if (reachedTerminus) 0.0 else remainingDistance
        } else trip.totalDistance)

        // Share of the trip travelled, clamped to 0..1: 1,500 m of 6,000 m gives 0.25; a zero
        // total or a non-current stop gives 0, and a reached terminus gives 1.
        val progress = if (!isCurrent) 0.0F else {
            if (reachedTerminus) 1.0F else {
                val total = trip.totalDistance
                if (total > 0) (travelled / total).toFloat().coerceIn(0f, 1f) else 0.0F
            }
        }

        // Ticks only count when a platform is known.
        val ticks = if (platform != null) route.stillState.ticks else 0
        val routeDonePending = reachedTerminus && !route.alightMode

        val ui = route.messageBusB.uiStateHolder
        val isDestReachable = ui.hasReverseDirection
        val menu = ui.nextRun
        val voiceActive = route.voiceState.enabled && !skipped

        val voiceMode = GeoUtils.formatDistance(heading)
        val snapped = isCurrent && !reachedTerminus && route.routeSet.contains(route.legIndex)

        // The first 23 arguments are positional, so they must follow the parameter order of hud's
        // copy; reordering two fields of the same type there would still compile and put values in
        // the wrong fields.
        return it.copy(hud = hud.copy(
            stopIndex,
            title,
            distStr,
            effectiveStatus,
            nextLabel,
            mnvType,
            mnvExit,
            mnvLabel,
            mnvDist,
            nextStop,
            absStopIndex,
            stopsLeft,
            offDist,
            routeName,
            lineName,
            progress,
            platform,
            ticks,
            count,
            isPast,
            delay,
            routeDonePending,
            isDestReachable,
            nextRun = menu,
            voiceActive = voiceActive,
            voiceMode = voiceMode,
            floatingSearchActive = false,
            skipped = skipped,
            isLive = isLive,
            isOffRouteSnapped = snapped,
            atTerminus = atTerminus,
            code = code,
        ))
    }
}
