/*
 * Turns the live driving state into the compact guidance notification, and returns null outside
 * the DRIVING phase. When the route object changes, it first refreshes the terminus name cached on
 * the view model, which later steps read as driveCode. The arrival hint then picks the next leg:
 * GOTO, TRANSFER or none. That choice sets the title, body, progress and subtitle. Next the code
 * adds a rough minutes-to-stop estimate and a multi-line expanded text. A non-null snapshot
 * replaces everything with a prompt asking to close the guidance.
 */
package app.drive

import app.guidance.GeoUtils
import app.nav.LegKind
import app.nav.NotifTrip
import app.nav.NotificationContent
import app.ui2.ItalianText
import it.arriva.pilot.data.LineLabel
import kotlin.math.abs
import kotlin.math.roundToInt

internal object GuideSummaryBuilder {
    /**
     * Compact notification summary for a live guidance snapshot.
     */
    fun summarize(viewModel: GuideViewModel, state: DriveState, snapshot: RouteSnapshot?): NotificationContent? {
        if (state.phase != JourneyPhase.DRIVING) return null
        val navigation = state.layer
        val nextDist = navigation.nextDist
        val approach = navigation.approach
        // A "✓" in the next-distance text marks the end of the route, and that blanks the next
        // stop, distance and extra lines below.
        val atEnd = nextDist == "✓"
        val routeData = state.snapshot.routeData
        // The identity check re-derives driveCode only when a different route object arrives, so
        // the title-casing is not repeated on every update.
        if (routeData !== viewModel.currentRoute) {
            viewModel.currentRoute = routeData
            viewModel.driveCode = routeData?.stops?.firstOrNull()?.name?.let(ItalianText::toItalianTitleCase).orEmpty()
        }
        val hint = viewModel.arrivalFlow2.value
        val finalLinesData = viewModel.linesFlow.value
        // Line data supplies the distance only while approaching, with a path, not yet arrived, a
        // finite remaining distance and fresh GPS; otherwise navigation.nextDist is used.
        val lines = finalLinesData?.takeIf { approach && it.hasPath() && !it.arrived && it.leftM.isFinite() && !navigation.gpsStale }
        val dist = lines?.let { GeoUtils.formatDistance(it.leftM) } ?: navigation.nextDist
        val nextTrip = if (hint?.goto != null) {
            val gt = hint.goto
            NotifTrip(kind = LegKind.GOTO, boardCode = "", destination = gt.head, walkMin = gt.arrived)
        } else if (hint?.transfer == true) {
            NotifTrip(kind = LegKind.TRANSFER, boardCode = viewModel.driveCode, destination = "", walkMin = "")
        } else {
            null
        }
        val nextStop = if (atEnd) "" else navigation.nextStop
        val departInSec = navigation.departInSec
        val adherSec = navigation.adherSec
        val adherTier = navigation.adherTier
        val line = if (hint != null && hint.transfer) "Trasferimento" else LineLabel.show(routeData?.ref.orEmpty())
        val terminus = viewModel.driveCode
        val linesArrived = finalLinesData != null && finalLinesData.arrived
        val patched = if (nextTrip?.kind == LegKind.GOTO) {
            val distPart = if (linesArrived || dist.isBlank() || dist == "—" || dist == "✓") "" else dist.trim()
            // Once line data reports arrival, the title switches from the destination head to the
            // hint's arrived text and the distance is dropped.
            NotificationContent(if (linesArrived) nextTrip.walkMin else nextTrip.destination, distPart, -1, "", false, "")
        } else {
            val next = nextStop.trim()
            val transfer = nextTrip?.kind == LegKind.TRANSFER
            // If the board code is blank, the transfer stop falls back to the next stop name.
            val transferStop = if (transfer) nextTrip!!.boardCode.trim().ifEmpty { next } else ""
            // The branch order sets precedence: end of route, then approach, then departure
            // countdown, then transfer, then next stop.
            val title = when {
                atEnd -> if (transfer) {
                    if (transferStop.isEmpty()) "Arrivo" else "Arrivo: $transferStop"
                } else {
                    "Capolinea raggiunto"
                }
                approach -> if (next.isEmpty()) "Vai al capolinea" else "Vai al capolinea: $next"
                // Rounds seconds up to whole minutes: 61 s gives (61+59)/60 = 2, and 60 s gives 1.
                departInSec != null && departInSec > 0 -> "Parti tra ${(departInSec + 59) / 60} min"
                transfer && transferStop.isNotEmpty() -> "Verso $transferStop"
                next.isNotEmpty() -> "Prossima: $next"
                else -> "Guida in corso"
            }
            val distPart = dist.takeIf { !atEnd && it.isNotBlank() && it != "—" && it != "✓" }?.trim().orEmpty()
            // Delay appears only in the plain en-route case, with adherence known and a non-zero
            // tier.
            val delayPart = if (atEnd || approach || departInSec != null || transfer || adherSec == null || adherTier == 0) {
                ""
            } else {
                // Math.round rounds halves upward: 90 s gives 1.5, which becomes "+2 min", while
                // -150 s gives -2.5, which becomes "−2 min", and 20 s rounds to 0 and shows
                // nothing.
                val min = Math.round(adherSec / 60.0).toInt()
                if (min == 0) {
                    ""
                } else {
                    val value = "${if (min > 0) "+" else "−"}${abs(min)} min"
                    if (navigation.adherEst) "≈ $value" else value
                }
            }
            val body = listOf(distPart, delayPart).filter { it.isNotEmpty() }.joinToString(" · ")
            // The subtitle drops empty parts, so it reads "Trasferimento → stop" or "line →
            // terminus" without dangling arrows.
            val guidedTitle = if (transfer) listOf("Trasferimento", transferStop).filter { it.isNotEmpty() }.joinToString(" → ")
            else listOf(line.trim(), terminus.trim()).filter { it.isNotEmpty() }.joinToString(" → ")
            // Progress 0.456 becomes 46; while approaching it is -1.
            val progress = if (approach) -1 else (navigation.progress.coerceIn(0F, 1F) * 100F).roundToInt()
            NotificationContent(title, body, progress, guidedTitle, false, "")
        }
        val mnvLabel = navigation.mnvLabel
        val mnvDistTxt = navigation.mnvDistTxt
        val etaClock = navigation.etaClock
        val etaMin = navigation.etaMin
        val speedKmh = navigation.speedKmh
        // Rough minutes to the next stop from the distance text and the current speed.
        val walkMin = if (nextTrip == null && !approach && !atEnd && departInSec == null && speedKmh >= 8) {
            // Only text like "150 m" or "1,2 km" matches; placeholders such as "—" leave meters
            // null and give no estimate.
            val match = Regex("^(\\d+(?:[.,]\\d+)?)\\s*(m|km)$").find(dist.trim())
            var meters = match?.groupValues?.get(1)?.replace(',', '.')?.toDoubleOrNull()
            if (match != null && meters != null && match.groupValues[2] == "km") {
                meters = meters * 1000.0
            }
            // At 36 km/h (10 m/s), 1200 m takes 120 s, and (120+59)/60 truncates to 2 min; results
            // are never below 1.
            meters?.let { ((it / (speedKmh / 3.6) + 59) / 60).toInt().coerceAtLeast(1) }
        } else {
            null
        }
        // The estimate is appended only to "Prossima: " titles.
        val patchedTitle = if (walkMin != null && patched.title.startsWith("Prossima: ")) {
            "${patched.title} · $walkMin min"
        } else {
            patched.title
        }
        val detail = buildList {
            if (patched.body.isNotBlank()) add(patched.body)
            if (mnvLabel.isNotBlank() && !atEnd) add("Poi " + mnvLabel.trim() + if (mnvDistTxt.isBlank()) "" else " · " + mnvDistTxt.trim())
            if (nextTrip == null && !approach && !atEnd && etaClock.isNotBlank() && etaClock != "—") {
                add("Arrivo al capolinea $etaClock" + if (etaMin.isBlank() || etaMin == "arrivato") "" else " · $etaMin")
            }
        }
        // The expanded text stays empty when its only line would repeat the body.
        val big = if (detail.size > 1 || detail.size == 1 && detail[0] != patched.body) detail.joinToString("\n") else ""
        val content = NotificationContent(patchedTitle, patched.body, patched.progress, patched.sub, patched.ask, big)
        // A drive left open asks whether to close the guidance.
        return snapshot?.let { paused ->
            NotificationContent(
                "Guida ancora aperta",
                paused.body + " Chiudi la guida?",
                -1,
                patched.sub,
                true,
                paused.body + " Chiudi la guida?",
            )
        } ?: content
    }
}
