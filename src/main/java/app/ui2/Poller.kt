/*
 * Bumps a Compose int state every 500 ms until cancelled, or returns at once when repeat is false.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal class Poller(
    private val ticks: MutableIntState,
    private val repeat: Boolean
) {
    suspend fun run() {
        while (repeat) {
            delay(500)
            ticks.intValue = ticks.intValue + 1
        }
    }
}
