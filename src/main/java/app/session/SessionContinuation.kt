/*
 * Binds a RouteSnapshot to the recomposer, starting it from the current change count so only later
 * recompositions count as new, then feeding it every state the recomposer reports.
 */
package app.session

import android.content.Context
import androidx.compose.runtime.Recomposer
import app.ui2.ErrorReporter
import app.ui2.PrefsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class SessionContinuation(
    private val recomposer: Recomposer,
    private val errorReporter: ErrorReporter,
    private val flow: MutableStateFlow<Boolean>,
    private val context: Context,
    private val prefs: PrefsProvider,
    private val sessionScope: SessionScope,
    private val timer: SessionTimer,
) {
    suspend fun run(scope: CoroutineScope) {
        val snapshot = RouteSnapshot(errorReporter, recomposer, recomposer.changeCount, flow, context, prefs, sessionScope, timer, scope)
        // collect suspends here and hands each state to the snapshot in order, one at a time.
        recomposer.currentState.collect { snapshot.run(it) }
    }
}
