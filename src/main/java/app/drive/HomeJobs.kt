package app.drive

import it.arriva.pilot.data.TurnoUndo
import kotlinx.coroutines.delay

/**
 * The home refresh (DriveActions kind 17): asks the server for the latest turno through the view
 * model and ends the refresh button's loading state, with a message when no answer came.
 */
internal class RefreshLoader(private val viewModel: DriveViewModel) {
    suspend fun load() {
        val answered = try {
            viewModel.refreshTurno()
        } finally {
            viewModel.refreshState.value = viewModel.refreshState.value.copy(loading = false)
        }
        viewModel.refreshState.value = viewModel.refreshState.value.copy(
            message = if (answered) "" else "Nessuna connessione: riprova.",
        )
    }
}

/**
 * The undo window of a turno removal (DriveActions kind 22): after [TurnoUndo.WINDOW_MS] the removal
 * of generation token becomes final, unless it was undone or replaced meanwhile.
 */
internal class UndoTimer(private val viewModel: DriveViewModel, private val token: Long) {
    suspend fun execute() {
        delay(TurnoUndo.WINDOW_MS)
        val removed = viewModel.turnoUndo.expire(token) ?: return
        viewModel.commitRemoval(removed)
        viewModel.showUndo.value = false
    }
}
