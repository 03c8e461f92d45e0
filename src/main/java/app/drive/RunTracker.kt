package app.drive

import it.arriva.pilot.data.Turno
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Progress of the turno's runs as they are driven: the runs reached, when each arrived and left,
 * the minutes off schedule of each; completed once the last run is done. DriveActions kind 24
 * clears it and prepares it again for its turno. The collections change only under [lock];
 * [publish] hands a copy to [progress] for the screens.
 */
class RunTracker {
    val lock = Any()
    val visited = HashSet<Int>()
    val arrivals = HashMap<Int, Long>()
    val departures = HashMap<Int, Long>()
    val offsets = HashMap<Int, Int>()
    @Volatile var completed = false
    @Volatile var lastFixMs = 0L
    @Volatile var startMs = 0L
    @Volatile var turno: Turno? = null
    @Volatile var running = false
        private set

    /** What the screens read: the runs reached and whether tracking runs. */
    data class Progress(val visited: Set<Int> = emptySet(), val completed: Boolean = false, val running: Boolean = false)

    val progress = MutableStateFlow(Progress())

    /** Tracks turno from its first run. */
    fun prepare(turno: Turno) {
        this.turno = turno
        startMs = System.currentTimeMillis()
    }

    fun setRunning(on: Boolean) { running = on }

    fun stop() { running = false }

    fun publish() {
        progress.value = synchronized(lock) { Progress(visited.toSet(), completed, running) }
    }
}

/** The live information of the drive: the HUD of the run being driven, null off a drive. */
class LiveInfo {
    @Volatile var current: Hud? = null
}
