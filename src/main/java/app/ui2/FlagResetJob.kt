package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Increments the counter once a minute, forever
class MinuteTicker(private val minutes: MutableState<Int>) {
    suspend fun run() {
        while (true) {
            delay(60000L)
            minutes.value = minutes.value + 1
        }
    }
}

// Clears the flag after the given delay, if it is set
class FlagResetJob(private val flag: MutableState<Boolean>, private val delayMillis: Long) {
    suspend fun run() {
        // The flag is checked only once, at the start. After the delay it is cleared even if it
        // was set again in the meantime.
        if (!flag.value) return
        delay(delayMillis)
        flag.value = false
    }
}
