package app.drive

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.guidance.EndCardUi
import app.guidance.GpsNavigator
import app.guidance.PreviewFrame
import app.media.SpeechAnnouncer
import app.nav.NavLog
import app.offline.OfflinePrep
import app.offline.TurnoPrefetcher
import app.update.UpdateManager
import app.update.UpdateUiState
import app.widget.NextRunStampWorker
import app.widget2.WidgetSupport
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/*
 * The names TrackingLoop (the view model's collectors and tickers) reads its view model by. Kind 15
 * (the route preview's deviation list, previewRefresh) and kinds 22 and 23 (the route camera fit)
 * have callers; the other kinds are started by nothing in the tree, and their names point at the
 * nearest members that stand (README).
 */

/** The route and camera the preview map fitted: the preview is ready once it is set. */
val DriveViewModel.readyState: StateFlow<PreviewFrame?> get() = activePreview

val DriveViewModel.arrivalFlow: StateFlow<Trip?> get() = arrivalFlow2
val DriveViewModel.askState: StateFlow<DetourPrompt> get() = detourState
fun DriveViewModel.refreshStops() = refreshBoard()

/** The end-of-run card shown; null when none. */
typealias AdcCard = EndCardUi
val DriveViewModel.cardHolder: StateFlow<EndCardUi?> get() = endCardUi

typealias CachedState = OfflinePrep
val TurnoPrefetcher.flow: StateFlow<OfflinePrep> get() = status

/** What EventFlows carries: the navigation service's fixes. */
typealias NavEvent = app.nav.LocationSample
typealias UpdateStatus = UpdateUiState

/** A message to the screens, posted on the view model's events. */
sealed class Message {
    data class Replay(val from: Int, val count: Int, val extra: Any?) : Message()
    data class ToDrive(val code: Int) : Message()
}

fun DriveViewModel.emit(message: Message) = dispatch(message)

fun DriveViewModel.startDrive() = updateSensors()
fun DriveViewModel.stopDrive() = resetGate("drive")
fun DriveViewModel.holdPhoneForGps() {
    keepScreenOn.value = true
}

/** Sends what the nav log keeps. */
fun DriveViewModel.syncNow() {
    viewModelScope.launch { NavLog.uploadPending() }
}

fun DriveViewModel.postOnce() = updateSensors()
fun DriveViewModel.reloadOpinione() = refreshBoard()
fun DriveViewModel.checkUpdate() = UpdateManager.checkForUpdate(false)
fun DriveViewModel.onBackground() = NavLog.onBackground()
fun DriveViewModel.applyUpdate() = UpdateManager.publishState()

/** The voice switch's cue: 0 speaks again. */
fun DriveViewModel.setVoiceCue(cue: Int) = setVoiceMuted(cue != 0)

fun DriveViewModel.logEngineError(where: String, e: Exception) {
    NavLog.logEvent("engine-error", mapOf("where" to where, "error" to e.toString()), false)
}

suspend fun DriveViewModel.monitorTransfer() {
    deadRun.first { it != null }
}

suspend fun DriveViewModel.runMonitor() {
    refreshTurno()
}

/** The guidance engine, as the tracking loop ticks it. */
val DriveViewModel.gpsTracker: GpsNavigator get() = navigator
val GpsNavigator.gpsOn: Boolean get() = fixIngest.gpsActive
/** The slow heading (gyro, compass). */
fun GpsNavigator.update() = refreshHeading()
/** The GPS silence check. */
fun GpsNavigator.clear() = checkGpsLoss()

val SpeechAnnouncer.gateFlow: StateFlow<String> get() = waiting
val SpeechAnnouncer.fixFlow: StateFlow<String?> get() = saying

/** Says [text] while it is [expiryMs] old at most; [onAction] runs once it was said. */
fun SpeechAnnouncer.startSession(text: String, expiryMs: Long, onAction: () -> Unit) =
    speak(text, expiryMs, null, onAction)

/** The driver's matricola as kept; null when none. */
fun WidgetSupport.fetchLabel(viewModel: DriveViewModel): String? = viewModel.store.matricola.ifBlank { null }

suspend fun WidgetSupport.refresh(context: Context) = NextRunStampWorker.updateAllWidgets(context)
