/*
 * Suspends the caller for a fixed pause chosen by kind.
 */
package app.drive

import kotlinx.coroutines.delay

/** Delay jobs, picked by [kind]. */
internal class DelayJob(private val kind: Int) {
    @Suppress("MagicNumber", "TooGenericExceptionThrown")
    suspend fun run(): Unit = when (kind) {
        // Pauses 3000 ms; like any delay, cancelling the coroutine ends it early.
        0 -> delay(3000)
        else -> throw NullPointerException()
    }
}
