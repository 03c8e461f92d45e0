@file:JvmName("ForegroundRuns")

package app.session2

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs [block] while the app stays in the background (ForegroundTracker.runWhileForeground): nothing
 * starts when [flow] already holds true, and the block is cancelled once [flow] turns true; then
 * the result is null. Other failures cancel the watcher and are rethrown.
 */
@Suppress("UNCHECKED_CAST")
suspend fun runUntilForeground(flow: StateFlow<Any?>, block: Function2<*, *, *>): Any? = coroutineScope {
    if (flow.value == true) return@coroutineScope null
    val stopped = AtomicBoolean(false)
    val body = block as suspend CoroutineScope.() -> Any?
    val deferred = async { body() }
    val watcher = launch {
        flow.first { it == true }
        stopped.set(true)
        deferred.cancel()
    }
    try {
        deferred.await()
    } catch (e: CancellationException) {
        if (stopped.get() && isActive) null else throw e
    } finally {
        watcher.cancel()
    }
}
