package app.drive

import androidx.lifecycle.viewModelScope
import app.nav.NavLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * At the terminus of a turno run: the next run of the turno is offered on the end card
 * ("Apro la prossima corsa?") and, unless the driver touches the screen first (turnoAutostartJob
 * kind 1 cancels it), opens on its own after AUTOSTART_MS and starts.
 */

/** How long the offer waits before the next run opens on its own. */
const val AUTOSTART_MS = 15_000L

/**
 * Arms the autostart of the next run that VoiceGuide.refresh put on the end card (drive.nextRun);
 * with none, or a transfer, or a run whose line is not known, nothing.
 */
fun DriveViewModel.offerNextRun() {
    val info = uiState.value.drive.nextRun ?: return
    val index = uiState.value.drive.turno?.runs?.indexOfFirst { it.n == info.turnNo } ?: -1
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
