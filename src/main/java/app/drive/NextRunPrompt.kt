package app.drive

import androidx.lifecycle.viewModelScope
import app.nav.NavLog
import app.ui2.ItalianText
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isTransfer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.TimeZone

/*
 * A16 at the terminus of a turno run: the next run of the turno is offered on the end card
 * ("Apro la prossima corsa?") and, unless the driver touches the screen first (turnoAutostartJob
 * kind 1 cancels it), opens on its own after AUTOSTART_MS and starts.
 */

/** How long the offer waits before the next run opens on its own. */
const val AUTOSTART_MS = 15_000L

/**
 * The next run of the turno after run [done], as the end card offers it: minutes to its departure
 * from now, the pause left after it (a pause over 30 minutes is a break), whether its line is known.
 * Null when the turno has no later run.
 */
fun DriveViewModel.nextRunAfter(done: TurnoRun): Pair<TurnoRun, NextTurnInfo>? {
    val ui = uiState.value
    val turno = ui.drive.turno ?: ui.content.turno ?: return null
    val nowMin = TurnoDay.nowMinFor(turno.date)
    val next = TurnoDay.nextRunAfter(turno, done.n, ui.drive.turnoSkipped, TurnoDay.chainNowMin(done, nowMin)) ?: return null
    val now = System.currentTimeMillis()
    val depMs = Clock.schedEpoch(next.dep, now, TimeZone.getDefault())
    val inMin = if (depMs > 0) Math.round((depMs - now) / 60000.0).toInt() else 0
    val info = NextTurnInfo(
        next.n, TurnoDay.runName(next), next.line ?: next.ref, next.dep.trim(),
        ItalianText.toItalianTitleCase(next.from.ifBlank { next.board }),
        inMin, inMin, false, inMin > 30, !next.line.isNullOrBlank(), next.isTransfer,
    )
    return next to info
}

/** Offers the run after [done] on the end card and arms its autostart; with no next run, nothing. */
fun DriveViewModel.offerNextRun(done: TurnoRun) {
    val (next, info) = nextRunAfter(done) ?: return
    updateState { copy(drive = drive.copy(nextRun = info)) }
    val index = uiState.value.drive.turno?.runs?.indexOf(next) ?: -1
    if (!info.resolved || info.transfer || index < 0) return
    pendingAutoStart = PendingAutoStart(index)
    autoStartJob?.cancel()
    autoStartJob = viewModelScope.launch {
        delay(AUTOSTART_MS)
        val pending = pendingAutoStart ?: return@launch
        pendingAutoStart = null
        NavLog.log("turno-autostart", mapOf("to" to pending.targetIndex, "via" to "land", "started" to true), false)
        openNextRun(true)
    }
}

/**
 * The offered next run is taken ("Sì, apri …", or its autostart): the drive of the run just ended
 * closes and the next one's line opens, driven at once when [start], else as its preview.
 */
fun DriveViewModel.openNextRun(start: Boolean) {
    cancelAutoStart()
    pendingAutoStart = null
    val info = uiState.value.drive.nextRun ?: return
    val run = uiState.value.drive.turno?.runs?.firstOrNull { it.n == info.turnNo } ?: return
    updateState { copy(drive = drive.copy(nextRun = null)) }
    endDrive()
    onRunTap(run)
    if (!start) return
    val job = routeJob ?: return
    viewModelScope.launch {
        job.join()
        if (uiState.value.mode == DriveMode.PREVIEW) setNavigating(true)
    }
}

/** "No": the next run is not opened; the end card stays with its "Chiudi". */
fun DriveViewModel.declineNextRun() {
    cancelAutoStart()
    pendingAutoStart = null
    updateState { copy(drive = drive.copy(nextRun = null)) }
}
