/*
 * R8's merged group of the app's suspend lambdas of composable effects, chosen by kind, in their
 * compiled form (scope, continuation) -> result. Only the app's kind is here: 5, the countdown
 * badge's pulse (DeviationScreenLambda kind 1), which swells and settles the badge (pulse 0 -> 1
 * -> 0) while VAI shows and holds it at 0 otherwise.
 */
package b1

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class l2_2(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val body: suspend CoroutineScope.() -> Unit = when (kind) {
            5 -> { { pulse(first as State<*>, second as MutableFloatState) } }
            else -> throw IllegalArgumentException("l2_2 kind $kind")
        }
        return body.startCoroutineUninterceptedOrReturn(scope, completion)
    }

    private suspend fun pulse(vai: State<*>, pulse: MutableFloatState) {
        while (true) {
            if (vai.value != true) {
                pulse.floatValue = 0f
                snapshotFlow { vai.value }.first { it == true }
            }
            animate(0f, 1f, animationSpec = tween(400)) { value, _ -> pulse.floatValue = value }
            animate(1f, 0f, animationSpec = tween(400)) { value, _ -> pulse.floatValue = value }
        }
    }
}
