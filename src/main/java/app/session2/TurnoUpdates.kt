package app.session2

import android.content.Context
import app.offline.TurnoPrefetchHolder
import it.arriva.pilot.data.Turno
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tells the running app that a background sync replaced the stored shift, so that home shows the
 * new one without waiting for a restart.
 */
object TurnoUpdates {
    /** A replacement: the shift now stored, the one it replaced, the run numbers the server listed as changed. */
    data class Replaced(val turno: Turno, val previous: Turno?, val changed: List<Int>?)

    private val replacedFlow = MutableStateFlow<Replaced?>(null)
    /** The last replacement, null until one happens; the view model reloads home on each. */
    val replaced: StateFlow<Replaced?> = replacedFlow.asStateFlow()

    /**
     * Called on the main thread right after [TurnoSync] stored [fetched] in place of [cached]: the
     * offline preparation takes up the new shift (the lines of its [changed] runs fetched again).
     */
    fun onReplaced(context: Context, fetched: Turno, cached: Turno?, changed: List<Int>?) {
        TurnoPrefetchHolder().getInstance(context).applyTurno(fetched, false, changed, cached)
        replacedFlow.value = Replaced(fetched, cached, changed)
    }
}
