package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.drive.MapUiState

/**
 * Kind 0 runs [delayedFlagMoving] with ([first], [second]),
 * any other kind runs [delayedFlagEnabled] with ([first], [second]).
 */
class DelayedFlagCoroutine(
    val first: b1.k1_2<Any?>,
    val second: b1.k1_2<Any?>,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> delayedFlagMoving(first, second)
            else -> delayedFlagEnabled(first, second)
        }
    }
}

/**
 * Sets [moving] after 15 s when it is not set yet and [clock] is in the MOVING phase.
 */
private suspend fun delayedFlagMoving(moving: b1.k1_2<Any?>, clock: b1.k1_2<Any?>) {
    // The condition is checked once before the wait. After 15 s the flag is set even if the phase
    // has changed meanwhile.
    if (!(moving.value as Boolean) && clock.value as ScrollPhase == ScrollPhase.MOVING) {
        delay(15_000L)
        moving.value = true
    }
}

/**
 * Sets [captured] to true 700 ms after start when the day is enabled, else to false at once.
 */
private suspend fun delayedFlagEnabled(uiState: b1.k1_2<Any?>, captured: b1.k1_2<Any?>) {
    // The enabled check is done only at start. A day disabled during the 700 ms still ends with
    // true.
    captured.value = if (!(uiState.value as MapUiState).day.enabled) false else {
        delay(700L)
        true
    }
}
