package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isCorsa
import kotlinx.coroutines.launch

/**
 * A tap on a run of the turno (TurnoToggleAction): the run's line is loaded as the direct runs
 * load theirs (openRun), then shown as the route preview on the map, ready for "Avvia". A transfer,
 * or a run without a line, opens nothing.
 */
fun DriveViewModel.onRunTap(run: TurnoRun) {
    val line = run.line?.takeIf { it.isNotBlank() } ?: return
    if (!isCorsa(run)) return
    currentRun = run
    routeJob?.cancel()
    routeJob = viewModelScope.launch {
        val asRun = Run(
            planId = run.planId, ref = line, desc = run.desc, depTime = run.dep, arrTime = run.arr,
            board = run.from, alight = run.to, ritornoPlanId = run.ritornoPlanId,
        )
        openRun(asRun, run, false)
        if (routes.isEmpty()) return@launch
        showPreview("Linea $line \u00B7 ${run.dep}")
    }
}
