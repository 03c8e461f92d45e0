/*
 * Click action for a run. Mode 0 toggles whether the run is skipped, and every other mode hands
 * the run to onRunTap. The toggle works only on the home screen: it writes the flag to the store,
 * rebuilds the skipped set from the view model, and pushes that set into both session and home
 * state.
 */
package app.ui2

import app.drive.DriveMode2
import app.drive.DriveViewModel
import app.drive.onRunTap
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.getSkipKey
import it.arriva.pilot.data.isCorsa

class TurnoToggleAction(private val viewModel: DriveViewModel, private val run: TurnoRun, private val mode: Int) :
    () -> Unit {
    override fun invoke() {
        when (this.mode) {
            0 -> {
                val n = this.run.n
                val uiState = viewModel.uiState
                val value = uiState.value
                if (value.mode != DriveMode2.HOME) {
                    return
                }
                val session = value.session
                val turno = session.turno
                if (turno == null) {
                    return
                }
                // Looks the run up by number in the session's current turno, not via the captured
                // object, so the toggle acts on fresh state; non-corsa runs are ignored.
                val run = turno.runs.firstOrNull { it.n == n } ?: return
                if (!isCorsa(run)) {
                    return
                }
                // The new flag inverts current membership, so a skipped run becomes unskipped and
                // the reverse.
                viewModel.store.setTurnoSkip(
                    turno.date,
                    getSkipKey(run),
                    !session.turnoSkipped.contains(n)
                )
                // State is re-read after the store write rather than reusing value, and skipped
                // days are recomputed from the current turno.
                val current = uiState.value
                val currentSession = current.session
                val skipped = viewModel.getSkippedDays(currentSession.turno)
                uiState.value = current.copy(
                    session = currentSession.copy(turnoSkipped = skipped),
                    home = current.home.copy(runProgress = skipped),
                )
                viewModel.cacheStore.switchTurno(turno)
                return
            }
        }
        // Reached only for modes other than 0, since every branch of mode 0 returns.
        viewModel.onRunTap(this.run)
    }
}
