package app.crash

import android.content.Context
import app.connection.LambdaDispatcher
import app.nav.NavLog
import it.arriva.pilot.data.Store
import java.io.File
import kotlinx.coroutines.runBlocking

/** The stored crash records (RS-separated, see [mergeReport]). */
internal fun Store.getPendingCrash(): String? = pendingCrash

/** Adds one crash report to the stored records, keeping at most [MAX_CRASH_RECORDS]. */
internal fun Store.setPendingCrash(report: String) {
    stashCrash(mergeReport(pendingCrash, report))
}

/** [toEventPayloads] in the receiver form the start-up upload (LambdaDispatcher kind 11) calls. */
internal fun String?.toEventPayloads(source: String) = toEventPayloads(this, source)

/** Sends crash records as navlog `crash` events; true once the upload was accepted. */
internal fun sendEventsGet1(events: List<Map<String, String>>): Boolean =
    runBlocking { NavLog.sendBatch("crash", events, 30000L) }

/**
 * Moves the report left by the last crash ([pending], `crash-pending.txt`) into the stored records,
 * then sends what is stored as the start-up upload (LambdaDispatcher kind 11, source `start`). The
 * file goes only once its text is stored.
 */
internal fun uploadPendingCrashIfAny(pending: File, context: Context) {
    val store = Store(context)
    val text = runCatching { pending.readText(Charsets.UTF_8) }.getOrNull()
    if (text != null) {
        if (text.isNotBlank()) store.setPendingCrash(text)
        pending.delete()
    }
    LambdaDispatcher(11, store).invoke()
}

internal fun uploadPendingCrashIfAny(store: Store) {
    CrashReporter.flushPending(store, true)
}
