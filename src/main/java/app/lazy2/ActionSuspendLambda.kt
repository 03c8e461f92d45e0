/*
 * Two suspend helpers. previewRefresh passes a TrackingLoop to CoroutineScopes.withTimeout with a
 * 4500 ms limit, waits 1100 ms, and then may turn on showDeviazioni in the view model's state.
 * loadVersion runs a SuspendTask for the given AppVersion through CoroutineScopes.withContext on
 * AppDispatchers.dispatcher.
 */
package app.lazy2

import app.background.SuspendTask
import app.coroutines.CoroutineScopes
import app.coroutines.updateState
import app.dispatch.AppDispatchers
import app.drive.DriveMode2
import app.drive.DriveViewModel
import app.drive.TrackingLoop
import it.arriva.pilot.data.AppVersion

suspend fun previewRefresh(viewModel: DriveViewModel, index: Int) {
    val uiState = viewModel.uiState
    CoroutineScopes.withTimeout(4500L, TrackingLoop(15, viewModel, null))
    CoroutineScopes.delay(1100L)
    // The check runs after the delay, so a call whose index is no longer active, or whose state
    // has left PREVIEW, changes nothing. The flag is set only when deviazioni is non-empty and the
    // flag is still false.
    if (index == viewModel.activeIndex && uiState.value.mode == DriveMode2.PREVIEW &&
        uiState.value.details.deviazioni.isNotEmpty() && !uiState.value.details.showDeviazioni) {
        val snapshot = uiState.value
        uiState.updateState(null, snapshot.copy(details = snapshot.details.copy(showDeviazioni = true)))
    }
}

suspend  fun loadVersion(version: AppVersion, value: Int){
    CoroutineScopes.withContext(AppDispatchers.dispatcher, SuspendTask(version, value, null, 14))
}
