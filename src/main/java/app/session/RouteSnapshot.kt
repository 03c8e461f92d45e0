/*
 * Reacts to recomposer states: on shutdown it cancels its scope, and when idle it asks
 * ErrorReporter whether to notify. The first positive answer flips the shared flag to true and
 * passes the timer reading to SessionScope, with the change count recorded after every idle check.
 */
package app.session

import android.content.Context
import androidx.compose.runtime.Recomposer
import app.prefs.Prefs
import app.ui2.ErrorReporter
import app.ui2.PrefsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

internal class RouteSnapshot(
    private val errorReporter: ErrorReporter,
    private val recomposer: Recomposer,
    private var lastChangeCount: Long,
    private val flow: MutableStateFlow<Boolean>,
    private val context: Context,
    private val prefs: PrefsProvider,
    private val sessionScope: SessionScope,
    private val timer: SessionTimer,
    private val scope: CoroutineScope,
) {
    // Handles one recomposer state: stops on shutdown, checks for changes once idle
    suspend fun run(state: Recomposer.State) {
        when (state) {
            Recomposer.State.ShutDown -> {
                // Cancels the scope handed in by the caller, so no later state is handled through
                // it.
                scope.cancel()
                return
            }
            Recomposer.State.Idle -> {}
            else -> return
        }
        // Returns early only when nothing recomposed and the flag is already set; a stored count
        // of 5 against a current 5 with the flag true skips the check.
        if (recomposer.changeCount <= lastChangeCount && flow.value) {
            lastChangeCount = recomposer.changeCount
            return
        }
        val current: Prefs = prefs.current()
        val notify = errorReporter.shouldNotify(context, current)
        // The flag only moves from false to true here, so onUpdate runs at most once until
        // something else resets it.
        if (!flow.value && notify) {
            flow.emit(true)
            sessionScope.onUpdate(timer.millis)
        }
        lastChangeCount = recomposer.changeCount
    }
}
