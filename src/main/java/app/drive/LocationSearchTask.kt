package app.drive

import app.nav.NavLog
import it.arriva.pilot.data.ArrivaApi
import kotlinx.coroutines.delay

/**
 * Delayed coroutine bodies working on a [DriveViewModel], chosen by [kind].
 */
class LocationSearchTask(
    /** View model the task reads and updates. */
    private val owner: DriveViewModel,
    /** Text the task works with: the gate reason or the place query. */
    private val reason: String,
    /** Chooses the body to run. */
    private val kind: Int,
) {

    /**
     * This constructor always selects the place search, kind 1.
     */
    constructor(reason: String, owner: DriveViewModel) : this(owner, reason, 1)

    suspend operator fun invoke(): Any {
                when (kind) {
            // After two minutes, if still driving, raise the idle gate and log it
            0 -> {
                delay(120_000L)
                // The phase is checked after the wait, so leaving DRIVING within two minutes means
                // no gate and no log entry.
                if (owner.uiState.value.phase != JourneyPhase.DRIVING) return Unit
                owner.gateFlow.value = true
                NavLog.logEvent("gate-idle", mapOf("on" to true, "why" to reason, "visible" to owner.visible), false)
                owner.updateSensors()
            }

            // Debounced place search for the trimmed query
            1 -> {
                // If this coroutine is cancelled during the wait, no geocode request is made.
                delay(220L)
                val queryText = reason.trim()
                val places = ArrivaApi.geocode(queryText)
                val current = owner.uiState.value
                // An empty result shows the no-places hint; any result clears the hint.
                owner.uiState.value = current.copy(home = current.home.copy(places = places, hint = if (places.isEmpty()) "Nessun luogo trovato." else ""))
            }

            // Clears the gate reason after 3.5 s if it has not changed meanwhile
            else -> {
                delay(3_500L)
                val state = owner.uiState.value
                // A different reason set during the wait is kept; only the reason this task was
                // started with is cleared.
                val updated: DriveState = if (state.gateReason == reason) state.copy(gateReason = "") else state
                owner.uiState.value = updated
            }
        }
        return Unit
    }
}
