/*
 * Renders one row of a lazy list of runs. It merges the run with selection, past-time, arrival and
 * alarm flags from the map UI state, and sends taps and drive starts to the view model.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import app.drive.onRunTap
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun

class RunListItem(
    private val runs: List<TurnoRun>,
    private val actions: DriveViewModel,
    private val selectedRun: TurnoRun?,
    private val turno: Turno,
    private val dayIndex: Int,
    private val uiState: MutableState<MapUiState>,
) {
    @Composable
    operator fun invoke(lazyItem: LazyItemScope, index: Int) {
        // index must be a valid position in runs, or this throws.
        val run = runs[index]
        val planId = run.planId
        val progress = uiState.value.runs.alarms.progress
        // The label reloads whenever planId or the alarm progress changes, and stays null until
        // planLabel returns.
        val pulse = produceState<String?>(null, planId, progress) {
            value = actions.planLabel(run)
        }
        RunRowComposables.runItem(
            r = run,
            selected = selectedRun != null && run.n == selectedRun.n,
            past = TurnoDay.isPastIn(turno, run, dayIndex),
            arriving = uiState.value.runs.arriving.contains(run.n),
            clockOk = turno.resolving,
            alarmArm = uiState.value.runs.alarms.armed.contains(run.n),
            progressPulse = pulse.value,
            onClick = { actions.onRunTap(run) },
            onStartDrive = { actions.startDrive(run) },
        )
    }
}
