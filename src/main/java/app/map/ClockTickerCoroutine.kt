package app.map

import b1.A
import java.time.LocalTime
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object ClockTickerCoroutine {

    // Publishes the minutes since midnight every 15 seconds, starting after the first wait
    suspend fun runClock(state: b1.c2_2<Int>) {
        // The first value is published only after a full 15-second wait, not at start.
        delay(15_000L)
        // This loop only ends when the coroutine is cancelled during a delay.
        while (true) {
            val now = LocalTime.now()
            // For example, 14:05 gives 845.
            val minutes = now.hour * 60 + now.minute
            state.value = minutes
            delay(15_000L)
        }
    }

    // Awaits frames on the context's frame clock while the scope stays active
    suspend fun runTasks(coroutineScope: CoroutineScope) {
        // The loop checks the given scope's activity, while tasks go to the queue taken from the
        // caller's own context.
        while (coroutineScope.coroutineContext.isActive) {
            val task = t.g1_2(18)
            val composerContext = coroutineContext
            val taskQueue = b1.u_2.v(composerContext)
            taskQueue.A(task)
        }
    }

}
