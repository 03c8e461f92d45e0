/*
 * R8's name for kotlinx.coroutines' BuildersKt, CoroutineScopeKt, DelayKt and
 * CompletableDeferredKt merged into one class; each member hands on to the real function.
 * b = CompletableDeferred(); i = CoroutineScope.cancel(cause); k = coroutineScope(block) called
 * with an explicit continuation; l = delay(ms); y = launch with its defaults mask (1 context,
 * 2 start); z = newCoroutineContext(scope, context).
 */
package u9

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import java.util.concurrent.CancellationException

object b0_2 {
    @JvmStatic fun b(): CompletableDeferred<Any?> = CompletableDeferred()

    @JvmStatic fun i(scope: CoroutineScope, cause: CancellationException?) = scope.cancel(cause)

    /** Runs [block] in a child scope; returns its result or COROUTINE_SUSPENDED. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <R> k(block: Function2<CoroutineScope, Continuation<R>, Any?>, continuation: Continuation<R>): Any? {
        val body = block as suspend CoroutineScope.() -> R
        val run: suspend () -> R = { coroutineScope(body) }
        return run.startCoroutineUninterceptedOrReturn(continuation)
    }

    @JvmStatic suspend fun l(timeMillis: Long) = delay(timeMillis)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun y(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
        mask: Int,
    ): Job = scope.launch(
        if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
        if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start,
        block as suspend CoroutineScope.() -> Unit,
    )

    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic fun z(scope: CoroutineScope, context: CoroutineContext): CoroutineContext = scope.newCoroutineContext(context)
}
