/*
 * Maps each kind value to one small operation on DriveViewModel, run when the object is invoked. A
 * few kinds return a value: a B75DevStore, shared preferences, a phase test or live info. Most
 * change view-model state and return Unit, often by replacing uiState.value with a copy that
 * alters one nested field so the rest survives. Kinds 22 and 15 work as a pair: 22 moves the
 * current turno into turnoUndo and starts an UndoTimer, and 15 pulls it back into content and
 * home. Kind 23 chooses an update action only outside DRIVING.
 */
package app.drive

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.events.UiEvents
import app.update.UpdateManager
import it.arriva.pilot.data.B75DevStore
import it.arriva.pilot.data.TurnoUndo
import kotlinx.coroutines.launch

class DriveActions(private val viewModel: DriveViewModel, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // A new B75DevStore is built on every call, not cached.
            0 -> return B75DevStore(viewModel.getApplication<Application>())
            // Mode 0 is Context.MODE_PRIVATE.
            1 -> return viewModel.getApplication<Application>().getSharedPreferences("arriva_b71", 0)
            // Kinds 2 and 5 give opposite answers to the same phase test.
            2 -> return viewModel.uiState.value.phase != JourneyPhase.DRIVING
            3 -> viewModel.showMessage("Server occupato un attimo: riprovo…")
            4 -> return viewModel.liveInfo.current
            5 -> return viewModel.uiState.value.phase == JourneyPhase.DRIVING
            6 -> viewModel.dismissOverlay()
            7 -> {
                val store = viewModel.store
                store.onboardingDone = true
                // Both store fields are written before the intro is hidden; 114 matches the value
                // kind 10 writes.
                store.lastSeenVer = 114
                val state = viewModel.uiState.value
                viewModel.uiState.value = state.copy(content = state.content.copy(introPage = null, showIntro = false))
            }
            8 -> viewModel.advance()
            9 -> viewModel.dismissOverlay()
            10 -> {
                viewModel.store.lastSeenVer = 114
                viewModel.dispatch(UiEvents(23))
            }
            // Only hides the confirmation; kind 22 is the one that removes the turno.
            11 -> viewModel.showRemoveConfirm.value = false
            12 -> {
                val state = viewModel.uiState.value
                viewModel.uiState.value = state.copy(dialogs = state.dialogs.copy(sheetVisible = false))
            }
            13 -> viewModel.reload()
            14 -> {
                // Order matters: store cleared, activeDrive nulled, then UiEvents(8) dispatched,
                // so handlers of that event see both already cleared.
                viewModel.store.clearDrive()
                viewModel.activeDrive = null
                viewModel.dispatch(UiEvents(8))
            }
            15 -> {
                val removed = viewModel.turnoUndo.undo()
                // A null result from undo() leaves the banner, the undo job and the state
                // untouched.
                if (removed != null) {
                    // The UndoTimer job from kind 22 is cancelled and the banner hidden before the
                    // removed turno is written back.
                    viewModel.undoJob?.cancel()
                    viewModel.showUndo.value = false
                    val state = viewModel.uiState.value
                    viewModel.uiState.value = state.copy(
                        content = state.content.copy(
                            turno = removed.turno,
                            turnoSkipped = removed.skipped,
                            runResults = removed.results
                        ),
                        home = state.home.copy(turno = removed.turno, runProgress = removed.skipped),
                    )
                    if (removed.turno.resolving) {
                        viewModel.resolveTurno(removed.turno.date)
                    }
                }
            }
            16 -> viewModel.back()
            17 -> {
                val refreshState = viewModel.refreshState
                // A refresh starts only when enabled and no earlier refreshJob is active; a second
                // tap during a running load finds isActive true and does nothing.
                if (refreshState.value.enabled) {
                    val job = viewModel.refreshJob
                    if (job == null || !job.isActive) {
                        refreshState.value = refreshState.value.copy(loading = true, message = "")
                        viewModel.refreshJob = viewModel.viewModelScope.launch { RefreshLoader(viewModel).load() }
                    }
                }
            }
            18 -> viewModel.dispatch(UiEvents(7))
            19 -> viewModel.showRemoveConfirm.value = true
            20 -> viewModel.retry()
            21 -> viewModel.retry()
            22 -> {
                // Hidden first, even when there is no turno to remove.
                viewModel.showRemoveConfirm.value = false
                val state = viewModel.uiState.value
                val turno = state.content.turno
                if (turno != null) {
                    viewModel.turnoJob?.cancel()
                    val content = state.content
                    // open returns a pair: first is the token later given to UndoTimer, second an
                    // earlier removal that, when non-null, is committed at once through
                    // commitRemoval.
                    val opened = viewModel.turnoUndo.open(TurnoUndo.Removed(turno, content.turnoSkipped, content.runResults))
                    val token = opened.first
                    val evicted = opened.second
                    if (evicted != null) {
                        viewModel.commitRemoval(evicted)
                    }
                    // uiState is read again instead of reusing state, so any change commitRemoval
                    // made to it is kept.
                    val current = viewModel.uiState.value
                    viewModel.uiState.value = current.copy(
                        content = current.content.copy(turno = null, turnoSkipped = emptySet(), runResults = emptyMap()),
                        home = current.home.copy(turno = null, runProgress = emptySet()),
                    )
                    viewModel.showUndo.value = true
                    // Any earlier timer is cancelled so only the newest token's timer runs.
                    viewModel.undoJob?.cancel()
                    viewModel.undoJob = viewModel.viewModelScope.launch { UndoTimer(viewModel, token).execute() }
                }
            }
            23 -> {
                val state = viewModel.uiState.value
                val content = state.content
                if (state.phase != JourneyPhase.DRIVING) {
                    // Example: status "error" with error "blocked" maps to install and calls
                    // installUpdate(state), "old" maps to ack, and an unlisted error falls to
                    // download; an unlisted status does nothing.
                    when (content.update.status) {
                        "available" -> UpdateManager.startDownload()
                        "perm" -> {
                            val context = viewModel.getApplication<Application>()
                            val uri = Uri.parse("package:" + context.packageName)
                            val opened = runCatching {
                                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an
                                // activity from the application context.
                                context.startActivity(Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri).addFlags(268435456))
                            }
                            // ripiego sulla scheda dell'app se il permesso non si apre
                            if (opened.exceptionOrNull() != null) {
                                // A second failure is also swallowed, so the action can end with
                                // no screen opened.
                                runCatching {
                                    context.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri).addFlags(268435456))
                                }
                            }
                        }
                        "error" -> {
                            val act = when (content.update.error) {
                                "conflict" -> "ack"
                                "blocked" -> "install"
                                "old" -> "ack"
                                "install" -> "install"
                                else -> "download"
                            }
                            if (act == "install") viewModel.installUpdate(state)
                            else if (act == "ack") UpdateManager.acknowledge()
                            else UpdateManager.startDownload()
                        }
                        "ready" -> viewModel.installUpdate(state)
                    }
                }
            }
            24 -> {
                val runTracker = viewModel.runTracker
                runTracker.stop()
                // The four collections are cleared in one block synchronized on runTracker.lock,
                // so code that also locks it never sees them half cleared.
                synchronized(runTracker.lock) {
                    runTracker.visited.clear()
                    runTracker.arrivals.clear()
                    runTracker.departures.clear()
                    runTracker.offsets.clear()
                }
                runTracker.completed = false
                runTracker.lastFixMs = 0L
                runTracker.startMs = 0L
                val turno = runTracker.turno
                // A turno still set is prepared again before the tracker is marked not running and
                // published.
                if (turno != null) {
                    runTracker.prepare(turno)
                }
                runTracker.setRunning(false)
                runTracker.publish()
            }
            25 -> viewModel.setMode(true)
            26 -> viewModel.setMode(false)
            27 -> viewModel.query.value = ""
            28 -> {
                val state = viewModel.uiState.value
                viewModel.uiState.value = state.copy(dialogs = state.dialogs.copy(sheetVisible = false))
            }
            else -> {
                val state = viewModel.uiState.value
                viewModel.uiState.value = state.copy(dialogs = state.dialogs.copy(prompt = null))
            }
        }
        return Unit
    }

}
