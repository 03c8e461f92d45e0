package app.drive

import app.map.StyleRequestTask
import com.mapbox.maps.OfflineManager
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.uploadTurno
import it.arriva.pilot.work.PrefetchWorker
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspending jobs on one target, picked by [kind]. */
internal class WorkerJob(private val kind: Int, private val target: Any) {
    @Suppress("MagicNumber", "UNCHECKED_CAST")
    suspend fun run(): Any? = when (kind) {
        0 -> ArrivaApi.uploadTurno(target as ByteArray)
        // Suspends until StyleRequestTask resumes k.
        1 -> suspendCancellableCoroutine { k ->
            with(target as OfflineManager) {
                getAllStylePacks(StyleRequestTask(k, 1))
            }
        }
        2 -> with(target as PrefetchWorker) {
            runPrefetch()
        }
        // Kind 3, Compose foundation's TextFieldSelectionManager hand-off of the selected text,
        // is left out (library code: see README).
        else -> throw IllegalArgumentException("kind $kind")
    }
}
