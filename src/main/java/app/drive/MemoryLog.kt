package app.drive

import app.nav.NavLog
import app.netlog.DeviceStateMonitor
import app.netlog.EventRecorder

/**
 * Notes memory pressure in the nav log (MemoryTrimCallbacks kind 0): the trim [level] (-1 for low
 * memory), [why] ("trim" or "low"), and the heap in use and its limit in MB.
 */
fun DriveViewModel.logMemory(level: Int, why: String) {
    val rt = Runtime.getRuntime()
    NavLog.logEvent(
        "mem",
        mapOf("level" to level, "why" to why, "heapMb" to (rt.totalMemory() - rt.freeMemory()) / 1_048_576L, "maxMb" to rt.maxMemory() / 1_048_576L),
        false,
    )
}

/** The device monitor's `life` stream (MemoryTrimCallbacks kind 1): the session's recorder. */
internal val DeviceStateMonitor.metrics: EventRecorder get() = recorder

/** Writes one `life` record ([EventRecorder.writeLife]). */
internal fun EventRecorder.record(state: String, value: Double) = writeLife(state, value)

