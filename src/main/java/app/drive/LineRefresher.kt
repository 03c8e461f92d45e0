package app.drive

import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.TurnoDay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

// Ripristina il turno salvato se ancora valido, riscalda l'API e aggiorna le
// linee salvate in scadenza, segnando quelle aggiornate in tutte le direzioni.
class LineRefresher(private val viewModel: DriveViewModel) {

    suspend fun run() {
        val vm = viewModel
        val prefetcher = vm.prefetcher
        val uiFlow = vm.uiState
        val c = vm.store
        // Se c'è già una cedola persistita e valida, la montiamo.
        val saved = c.turnoJson?.let { ArrivaApi.decodeTurno(it) }
        if (saved != null && TurnoDay.stillCurrent(saved)) {
            val value = uiFlow.value
            uiFlow.value = value.copy(
                drive = value.drive.copy(
                    onboarded = false, turno = saved, turnoSkipped = vm.getSkippedDays(saved),
                    runResults = vm.matchRunResults(saved)))
            prefetcher.switchTurno(saved)
        } else if (saved != null) {
            // A saved turno that is no longer current is removed from the store.
            c.turnoJson = null
        }
        val instance = Calendar.getInstance()
        // Null when nothing is saved or the turno is not current at this instant, so prewarm gets
        // no date.
        val d: String? = saved?.takeIf { TurnoDay.stillCurrent(it, instance) }?.date
        prefetcher.scope.launch(Dispatchers.IO) { prefetcher.prewarm(d) }

        ArrivaApi.warmup()

        // Runs after the warmup call and before the line loop.
        vm.refreshTurno()

        val warmRefs = mutableListOf<String>()
        for (entry in c.linesToRefresh(System.currentTimeMillis()).iterator()) {
            // Uscita all'avvio della navigazione.
            if (uiFlow.value.mode == DriveMode2.DRIVING) break
            var allDirectionsSucceeded = true
            for (preferredDirection in entry.dirs.iterator()) {
                // Every direction is tried even after one fails. Its id is ref-direction and apply
                // is false. The return direction is asked for by its return plan, as openRun loaded
                // it (a line saved without one keeps its copy).
                val name = if (preferredDirection == "R") entry.ritornoPlanId ?: continue else entry.ref
                if (!vm.refreshLine("${entry.ref}-$preferredDirection", name, preferredDirection, apply = false)) allDirectionsSucceeded = false
            }
            // A ref is marked only if every direction succeeded. An entry with no directions
            // counts as succeeded.
            if (allDirectionsSucceeded) warmRefs.add(entry.ref)
        }
        // markRefreshed is not called when no line qualified.
        if (warmRefs.isNotEmpty())
            c.markRefreshed(warmRefs, System.currentTimeMillis())
    }
}
