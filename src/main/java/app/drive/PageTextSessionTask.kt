package app.drive

import app.nav.NavLog
import app.nav.NavLogCache
import app.nav.SessionFilter
import app.offline.TurnoPrefetcher

/**
 * Coroutine body with variants chosen by [kind]; [payload] is the object the
 * selected variant works on.
 */
class PageTextSessionTask(
    /** Object the selected variant works on; its type depends on [kind]. */
    private val payload: Any,
    /** Chooses the body to run. */
    private val kind: Int,
) {

    /**
     * The payload is cast to the type its kind expects, so a payload that doesn't match its kind
     * throws ClassCastException.
     */
    suspend operator fun invoke(): Any? {
                when (kind) {
            // Reads the stored PIN — payload = DriveViewModel
            0 -> {
                val viewModel = payload as DriveViewModel
                return viewModel.store.readPin()
            }

            // Queries the log status for all sessions — payload = NavLogCache
            1 -> {
                return NavLog.queryStatus(payload as NavLogCache, SessionFilter.ALL)
            }

            // Reschedules the prefetch after a "nonet" or "work" state — payload = TurnoPrefetcher
            2 -> {
                val prefetcher = payload as TurnoPrefetcher
                // Only the "nonet" and "work" states reschedule the prefetch; any other state
                // leaves it alone.
                if (prefetcher.lastStatus.state == "nonet" || prefetcher.lastStatus.state == "work") prefetcher.schedule()
                return Unit
            }

            // Kind 3, Compose foundation's text-classification session for selection, is left out
            // (library code: see README).
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
