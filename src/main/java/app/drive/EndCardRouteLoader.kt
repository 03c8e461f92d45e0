/*
 * Fetches a route once for one turno run and, if still current, stores it with a ready copy of the
 * end card, then dispatches EndCardActions(readyCard, 1).
 */
package app.drive

import app.diag.EventLog
import it.arriva.pilot.data.TurnoRun

/**
 * Carica il percorso del prossimo servizio per l'end-card; il risultato vale
 * solo se nel frattempo la guida non è cambiata.
 */
class EndCardRouteLoader(
    private val viewModel: DriveViewModel,
    private val routeId: String?,
    private val turnoRun: TurnoRun,
    private val index: Int,
    private val generation: Int,
) {
    suspend fun load() {
        // A blank ref falls back to line, then sigla: ref "" with line null uses sigla.
        val ref = turnoRun.ref.takeUnless { it.isBlank() } ?: turnoRun.line ?: turnoRun.sigla
        val fetchedRoute = viewModel.fetchRoute(routeId, ref, "A", emptySet())
        // A route needs at least two path points; null or shorter ones are logged as fetch-fail.
        if (fetchedRoute != null && fetchedRoute.path.size > 1) {
            val currentIndex = index == viewModel.activeIndex
            val endCardGeneration = viewModel.endCardGeneration
            val currentGeneration = endCardGeneration != null && endCardGeneration == generation
            val uiState = viewModel.uiState.value
            val isDriving = uiState.phase == JourneyPhase.DRIVING

            // A result is dropped without a log entry if the active index, the generation or the
            // DRIVING phase has changed.
            if (currentIndex && currentGeneration && isDriving) {
                val endCard = viewModel.endCard
                // The card must still belong to this run's number n.
                if (endCard != null && endCard.runNumber == turnoRun.n) {
                    viewModel.endCardRoute = fetchedRoute
                    val readyCard = endCard.copy(loadState = 0)
                    viewModel.endCard = readyCard
                    viewModel.endCardReady = true
                    EventLog.log("end-card", mapOf("act" to "ready", "next" to turnoRun.n), false)
                    viewModel.dispatch(EndCardActions(readyCard, 1))
                }
            }
        } else {
            EventLog.log("end-card", mapOf("act" to "fetch-fail", "next" to turnoRun.n), false)
        }
    }

}
