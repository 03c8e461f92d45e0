/*
 * Waits, then refreshes owner. Mode 0 waits 601 seconds. Any other mode waits 75 seconds and
 * resets lastRunAt to 0 before refreshing.
 */
package app.offline

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CacheTimerAction(
    private val owner: ShiftAnnouncer,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 0) {
            delay(601000L)
            owner.refresh()
        } else {
            delay(75000L)
            owner.lastRunAt = 0L
            owner.refresh()
        }
    }
}
