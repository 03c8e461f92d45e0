package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.showExtraurbanLines
import app.drive.showUrbanLines
import format.formatPlaceName

/** Riga vuota delle urbane: nessuna linea diretta, con rimando alle extraurbane se ce ne sono. */
fun LazyListScope.noUrbanLinesItem(
    extraurbanLines: ArrayList<*>,
    viewModel: DriveViewModel,
    uiState: State<MapUiState>,
) {
    item {
        // Reading uiState.value here recomposes the row when the destination changes.
        val message = "Nessuna linea urbana diretta per " +
            formatPlaceName(uiState.value.search.destination) + "."
        // The label is null when the other list is empty. Its count is the size of that list.
        val actionLabel = if (extraurbanLines.isNotEmpty()) "Vedi extraurbane (${extraurbanLines.size})" else null
        // Keyed on viewModel, the same lambda is reused across recompositions.
        val onAction = remember(viewModel) { { viewModel.showExtraurbanLines() } }
        EmptyResultsCard("Nessuna linea urbana", message, actionLabel, onAction)
    }
}

/** Riga vuota delle extraurbane: nessuna corsa diretta oggi, con rimando alle urbane se ce ne sono. */
fun LazyListScope.noExtraurbanRidesItem(
    urbanLines: ArrayList<*>,
    viewModel: DriveViewModel,
    uiState: State<MapUiState>,
) {
    item {
        // Same layout as the urban row. Only the texts and the target list are swapped.
        val message = "Nessuna corsa extraurbana diretta per " +
            formatPlaceName(uiState.value.search.destination) + " oggi."
        val actionLabel = if (urbanLines.isNotEmpty()) "Vedi urbane (${urbanLines.size})" else null
        val onAction = remember(viewModel) { { viewModel.showUrbanLines() } }
        EmptyResultsCard("Nessuna corsa extraurbana", message, actionLabel, onAction)
    }
}
