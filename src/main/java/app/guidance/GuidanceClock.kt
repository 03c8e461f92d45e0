package app.guidance

import app.nav.NavClock

/**
 * The nav clock under the names GpsNavigator gives its members: the window of learned wall-clock
 * [offsets] (NavClock.lock, which also guards them), whether the median [offsetMs] is [valid] yet
 * (NavClock.offsetEnabled) and the offset last logged (NavClock.lastSyncMs).
 */
object GuidanceClock {
    val offsets: ArrayDeque<Long> get() = NavClock.lock

    var offsetMs: Long
        get() = NavClock.offsetMs
        set(value) { NavClock.offsetMs = value }

    var valid: Boolean
        get() = NavClock.offsetEnabled
        set(value) { NavClock.offsetEnabled = value }

    var loggedOffsetMs: Long
        get() = NavClock.lastSyncMs
        set(value) { NavClock.lastSyncMs = value }

    /** Wall time corrected by the learned offset. */
    fun now(): Long = NavClock.now()
}
