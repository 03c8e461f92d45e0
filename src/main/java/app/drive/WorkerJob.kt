package app.drive

import app.map.StyleRequestTask
import com.mapbox.maps.OfflineManager
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.uploadTurno
import it.arriva.pilot.work.PrefetchWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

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
        else -> with(target as u0.q0_2) {
            // s() runs before the selection is read.
            s()
            val selected = u0.q0_2.a(this)
            if (selected != null) {
                val text = selected.first as String
                val range = (selected.second as d3.q0_2).a
                val host = j
                // Nothing is handed over for empty text or a collapsed range.
                if (host != null && text.isNotEmpty() && !d3.q0_2.c(range)) {
                    // Suspends on host.a until the hand-off completes.
                    withContext(
                        host.a,
                        c5.l_2(host, NavLogQueue(range, text, host), null) as suspend CoroutineScope.() -> Unit,
                    )
                }
            }
            // B is set whether or not anything was handed over.
            B = true
            Unit
        }
    }
}
