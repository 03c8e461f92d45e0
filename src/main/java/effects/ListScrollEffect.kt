/*
 * The route sheet's effect on its stop list, in its compiled form (scope, continuation) -> result,
 * chosen by kind: 22 brings the trip's current stop into view when the sheet opens.
 */
package effects

import androidx.compose.foundation.lazy.LazyListState
import app.drive.MapUiState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

class ListScrollEffect(
    private val listState: LazyListState,
    private val ui: MapUiState,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val body: suspend CoroutineScope.() -> Unit = when (kind) {
            22 -> { { listState.scrollToItem(maxOf(0, ui.trip.stopIndex)) } }
            else -> throw IllegalArgumentException("ListScrollEffect kind $kind")
        }
        return body.startCoroutineUninterceptedOrReturn(scope, completion)
    }
}
