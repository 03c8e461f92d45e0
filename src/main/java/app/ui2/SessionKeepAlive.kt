package app.ui2

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.delay

class SessionKeepAlive(
    private val enabled: Boolean,
    private val state: RideTimestampState,
    private val threshold: Float,
) {
    suspend fun run() {
        if (!enabled) return
        // Give the first timestamp a moment to arrive before following frames.
        if (state.lastUpdate == Long.MIN_VALUE) {
            delay(300L)
        }
        // Runs until cancelled; at or below the threshold it follows every frame.
        while (true) {
            withFrameNanos { state.onFrame(it) }
            // Above the threshold, throttle to roughly 30 updates per second.
            if (state.progress.floatValue > threshold) {
                delay(33L)
            }
        }
    }
}
