package app.drive

import app.guidance.ComfortSummary
import app.guidance.EndCardUi
import app.guidance.GeoUtils
import app.guidance.TurnVerbs
import app.guidance.offset
import kotlin.math.roundToInt

/** What the drive screen shows of the navigator's progress: the HUD, its instruction and the end card. */
object DriveProgress {
    /** Maneuvers show from this far ahead (as the turn guidance's cards). */
    const val MANEUVER_AHEAD_M = 400.0

    fun maneuverLabel(kind: String, exit: Int): String = when {
        kind == "roundabout" && exit > 0 -> "${exit}\u00aa uscita"
        kind == "roundabout" -> "Rotonda"
        else -> TurnVerbs.names[kind] ?: "Prosegui"
    }

    fun hud(nav: DriveNavigator): Hud {
        val track = nav.track ?: return Hud()
        val stops = track.stops
        val cum = nav.cumulative.coerceAtLeast(0.0)
        val next = stops.getOrNull(nav.stopIndex)
        val toStop = nav.toNextStop()
        val m = nav.nextManeuver?.takeIf { !nav.finished && it.offset - cum < MANEUVER_AHEAD_M }
        val total = track.totalLength
        return Hud(
            speedKmh = (nav.speed * 3.6).roundToInt(),
            nextStop = next?.name.orEmpty(),
            nextDist = toStop?.let { GeoUtils.formatDistance(it) } ?: "\u2014",
            mnvKind = m?.kind.orEmpty(),
            mnvExit = m?.exit ?: 0,
            mnvLabel = m?.let { maneuverLabel(it.kind, it.exit) }.orEmpty(),
            mnvDistTxt = m?.let { GeoUtils.formatDistance((it.offset - cum).coerceAtLeast(0.0)) }.orEmpty(),
            stopIdx = nav.stopIndex,
            stopsLeft = maxOf(0, stops.size - 1 - nav.stopIndex),
            remaining = GeoUtils.formatDistance(if (nav.finished) 0.0 else (total - cum).coerceAtLeast(0.0)),
            progress = if (nav.finished) 1f else if (total > 0.0) (cum / total).toFloat().coerceIn(0f, 1f) else 0f,
            endRun = nav.finished,
            offRoute = nav.offRoute,
            offDist = if (nav.offRoute) GeoUtils.formatDistance(nav.offsetMeters) else "",
        )
    }

    /** [base] with the fields [hud] works out of the navigator's progress (the guidance's own stay). */
    fun merge(base: Hud, hud: Hud): Hud = base.copy(
        speedKmh = hud.speedKmh, nextStop = hud.nextStop, nextDist = hud.nextDist,
        mnvKind = hud.mnvKind, mnvExit = hud.mnvExit, mnvLabel = hud.mnvLabel, mnvDistTxt = hud.mnvDistTxt,
        stopIdx = hud.stopIdx, stopsLeft = hud.stopsLeft, remaining = hud.remaining, progress = hud.progress,
        endRun = hud.endRun, offRoute = hud.offRoute, offDist = hud.offDist,
    )

    /** The maneuver ahead as one line ("Svolta a destra tra 100 m"); null without one. */
    fun instruction(hud: Hud): String? =
        if (hud.mnvLabel.isBlank()) null else "${hud.mnvLabel} tra ${hud.mnvDistTxt}"

    /** The end card of run [sigla] from the trip's comfort summary. */
    fun endCard(sigla: String, s: ComfortSummary): EndCardUi = EndCardUi(
        sigla = sigla,
        score = s.score,
        brakes = "Frenate brusche: ${s.brakes.size}, decise: ${s.warnBrakes}",
        corners = "Curve brusche: ${s.corners.size}, decise: ${s.warnCorners}",
        punctuality = "",
        harshBrakes = s.brakes.size,
        harshCorners = s.corners.size,
    )
}
