package location

import android.os.SystemClock

/**
 * When the location source started and when it last gave a sample, on the elapsed-realtime clock
 * (0 = not yet). The map reads it to tell a GPS without fixes from one that is not running.
 */
object LocationTracker {
    @Volatile var startedAt: Long = 0L
        private set
    @Volatile var lastSampleAt: Long = 0L
        private set

    /** A sample arrived at elapsedMs; the first one marks the start. */
    fun onSample(elapsedMs: Long) {
        if (startedAt == 0L) startedAt = elapsedMs
        lastSampleAt = elapsedMs
    }

    /** Running while samples keep coming (the last one within 10 s). */
    fun isRunning(): Boolean =
        startedAt > 0L && SystemClock.elapsedRealtime() - lastSampleAt < 10_000L
}
