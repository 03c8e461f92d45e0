package app.ui2

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * DaySummaryCard's effect: while [timeMoving], the summary's [clock] runs on the frames until it
 * reaches [settled]; otherwise it stands at [settled] at once (as daySummary's counting does).
 */
class SummaryClockEffect(
    private val timeMoving: Boolean,
    private val clock: FilterConfig,
    private val settled: Float,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!timeMoving) clock.progress.floatValue = settled
        while (clock.progress.floatValue < settled) {
            withFrameNanos { now ->
                clock.onFrame(now)
                clock.progress.floatValue = clock.progress.floatValue.coerceAtMost(settled)
            }
        }
    }
}
