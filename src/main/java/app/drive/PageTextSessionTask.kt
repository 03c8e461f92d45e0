package app.drive

import android.content.Context
import android.view.textclassifier.TextClassificationManager
import app.compat.TextClassificationCompat
import app.nav.NavLog
import app.nav.NavLogCache
import app.nav.SessionFilter
import app.offline.TurnoPrefetcher
import app.selection.SelectionTextProcessor

/**
 * Coroutine body with four variants chosen by [kind]; [payload] is the object the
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

            // Opens a text classification session for the widget type — payload = SelectionTextProcessor
            else -> {
                val processor = payload as SelectionTextProcessor
                val context: Context = processor.context
                val mode = processor.mode
                val systemService =
                    context.getSystemService(TextClassificationManager::class.java)
                val s: String
                // Mode ordinal 0 maps to "edittext" and 1 to "textview"; any other ordinal throws.
                when (mode.ordinal) {
                    0 -> s = "edittext"
                    1 -> s = "textview"
                    else -> throw NoWhenBranchMatchedException()
                }
                TextClassificationCompat.prepare()
                // A null system service becomes a NullPointerException here. The session is stored
                // on the processor before it is returned.
                val session = systemService!!.createTextClassificationSession(
                    TextClassificationCompat.contextBuilder(context.packageName, s).build()
                )
                processor.session = session
                return session
            }
        }
    }
}
