/*
 * Handles a back press by checking UI states in a fixed priority order and running only the first
 * matching action, such as clearing status, dropping the map query, closing search or a dialog, or
 * asking to close. If none matches, navigation stops. Earlier checks win, so reordering them
 * changes which layer a back press closes first.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.drive.DriveMode2
import app.drive.DrivePrompt
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.guidance.Dev2UiState

class MapBackHandler(
    private val driveViewModel: DriveViewModel,
    private val driveModeQuery: Boolean,
    private val backEnabled: MutableState<Boolean>,
    private val routesQueryState: MutableState<MapUiState>,
    private val sheetAboutState: MutableState<Dev2UiState>,
    private val blnCallQueueDialogOpen: MutableState<Boolean>,
    private val blnRenameDialogOpen: MutableState<DrivePrompt?>,
    private val showCloseConfirm: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        if (backEnabled.value && routesQueryState.value.mode == DriveMode2.HOME) {
            driveViewModel.clearStatus()
            return
        }

        if (routesQueryState.value.drive.mapQuery != null) {
            val stateFlow = driveViewModel.uiState2
            val value = stateFlow.value
            // A copy of the current value with drive.mapQuery set to null is passed to j; all
            // other fields keep their values.
            stateFlow.j(value.copy(drive = value.drive.copy(mapQuery = null)))
            return
        }

        if (sheetAboutState.value.returnMode != null &&
            routesQueryState.value.mode != DriveMode2.DRIVING
        ) {
            driveViewModel.retrieveDirections2()
            return
        }

        if (routesQueryState.value.home.searchActive &&
            routesQueryState.value.mode != DriveMode2.DRIVING
        ) {
            driveViewModel.closeSearch()
            return
        }

        if (blnCallQueueDialogOpen.value) {
            blnCallQueueDialogOpen.value = false
            return
        }

        if (blnRenameDialogOpen.value != null &&
            routesQueryState.value.mode == DriveMode2.DRIVING
        ) {
            driveViewModel.askClose(false)
            return
        }

        if (showCloseConfirm.value) {
            showCloseConfirm.value = false
            return
        }

        // Both query checks apply only in DRIVING mode when driveModeQuery is false, and the home
        // query is cleared before the search text.
        if (!driveModeQuery &&
            routesQueryState.value.mode == DriveMode2.DRIVING &&
            routesQueryState.value.home.query.isNotBlank()
        ) {
            driveViewModel.clearHomeQuery(false)
            return
        }

        if (!driveModeQuery &&
            routesQueryState.value.mode == DriveMode2.DRIVING &&
            driveViewModel.searchText.value.isNotBlank()
        ) {
            driveViewModel.mutableSearchText.k(null, "")
            return
        }

        // With nothing else open in DRIVING mode, back opens the dialog; the next press hits the
        // earlier check that sets it back to false, so repeated presses toggle it.
        if (routesQueryState.value.mode == DriveMode2.DRIVING) {
            blnCallQueueDialogOpen.value = true
            return
        }

        // Reached only outside DRIVING mode.
        driveViewModel.stopNavigation2()
    }
}
