package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** kotlinx.coroutines' suspending helpers under the name ActionSuspendLambda calls them by. */
object CoroutineScopes {
    /** Runs [block] for at most [timeMillis]; past it, null, and the caller goes on. */
    suspend fun <T> withTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? =
        kotlinx.coroutines.withTimeoutOrNull(timeMillis, block)

    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)
}

/** StateFlowImpl's updateState: sets [new] when the value is [expected], or always with a null [expected]. */
fun <T> kotlinx.coroutines.flow.MutableStateFlow<T>.updateState(expected: Any?, new: T): Boolean =
    if (expected == null) {
        value = new
        true
    } else {
        @Suppress("UNCHECKED_CAST")
        compareAndSet(expected as T, new)
    }
