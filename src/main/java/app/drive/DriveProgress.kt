package app.drive

import app.guidance.ComfortSummary
import app.guidance.EndCardUi
import app.guidance.GeoUtils
import app.guidance.StopTimeline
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
        val left = if (nav.finished) 0.0 else (total - cum).coerceAtLeast(0.0)
        val nowSec = secondOfDay(System.currentTimeMillis())
        val adher = nav.schedule.timeline?.takeIf { nav.cumulative >= 0.0 }?.let { lateSeconds(it, cum, nowSec) }
        val etaSec = etaSeconds(nav, left, adher)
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
            remaining = GeoUtils.formatDistance(left),
            etaClock = etaSec?.let { clock(nowSec + it) } ?: "\u2014",
            etaMin = etaSec?.let { "${(it + 59) / 60} min" }.orEmpty(),
            adherSec = adher,
            adherTier = adher?.let { tier(it) } ?: 0,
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
        etaClock = hud.etaClock, etaMin = hud.etaMin, adherSec = hud.adherSec ?: base.adherSec,
        adherTier = if (hud.adherSec != null) hud.adherTier else base.adherTier,
    )

    /** Seconds since local midnight of [epochMs]. */
    fun secondOfDay(epochMs: Long): Int {
        val c = java.util.Calendar.getInstance()
        c.timeInMillis = epochMs
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + c.get(java.util.Calendar.MINUTE) * 60 + c.get(java.util.Calendar.SECOND)
    }

    /** The schedule's time (second of the day) at [cum] m along the track, between its timed stops. */
    fun scheduledAt(timeline: StopTimeline, cum: Double): Double {
        val at = timeline.offsets
        val sec = timeline.seconds
        if (cum <= at[0]) return sec[0].toDouble()
        for (i in 1 until at.size) {
            if (cum <= at[i]) {
                val span = at[i] - at[i - 1]
                val f = if (span > 0.0) (cum - at[i - 1]) / span else 1.0
                return sec[i - 1] + f * (sec[i] - sec[i - 1])
            }
        }
        return sec.last().toDouble()
    }

    /** How late the bus is at [cum] (negative: early), in seconds, at second [nowSec] of the day. */
    fun lateSeconds(timeline: StopTimeline, cum: Double, nowSec: Int): Int =
        (nowSec - scheduledAt(timeline, cum)).roundToInt()

    /** 0 within a minute of the schedule, 1 within three, 2 beyond. */
    private fun tier(adherSec: Int): Int = when {
        kotlin.math.abs(adherSec) < 60 -> 0
        kotlin.math.abs(adherSec) < 180 -> 1
        else -> 2
    }

    /**
     * Seconds to the terminus: by the schedule (its end less the time already spent beyond it)
     * when there is one, else at the average pace driven so far; null before any progress.
     */
    private fun etaSeconds(nav: DriveNavigator, left: Double, lateSec: Int?): Int? {
        if (nav.finished) return 0
        val timeline = nav.schedule.timeline
        if (timeline != null && lateSec != null) {
            val ahead = timeline.seconds.last() - scheduledAt(timeline, nav.cumulative.coerceAtLeast(0.0))
            return ahead.roundToInt().coerceAtLeast(0)
        }
        val elapsed = (System.currentTimeMillis() - nav.startedAt) / 1000.0
        if (nav.driven < 50.0 || elapsed <= 0.0) return null
        return (left / (nav.driven / elapsed)).roundToInt()
    }

    /** "HH:mm" of second [sec] of the day (wrapping past midnight). */
    private fun clock(sec: Int): String {
        val s = Math.floorMod(sec, 86_400)
        return "%02d:%02d".format(s / 3600, s / 60 % 60)
    }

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
