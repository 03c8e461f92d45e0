/*
 * Renders one lazy-list item chosen by kind: kind 0 shows importError and any other value shows
 * errorMessage. Both get the enabled flag and label from the current config, plus a DriveActions
 * built from the view model with a kind-specific number.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.drive.DriveActions
import app.drive.DriveViewModel
import app.drive.MapUiState

class ListItemLambda(
    val vm: DriveViewModel,
    val ui: MutableState<MapUiState>,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (kind) {
            0 -> {
                val state = ui.value.config
                // Keyed on vm, so the same DriveActions survives recompositions until the view
                // model changes.
                val remembered = remember(vm) { DriveActions(vm, 21) }
                importError(state.enabled, state.label, remembered)
            }

            else -> {
                val state = ui.value.config
                val remembered = remember(vm) { DriveActions(vm, 20) }
                errorMessage(state.enabled, state.label, remembered)
            }
        }
    }

}
