package app.telemetry

import app.nav.NavLog

/** The nav log's section upload under the name SuspendTask's kind 4 uses. */
object LogUploader {
    /** Sends [entries] (event maps) as a separate [tag] section; see [NavLog.sendBatch]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun upload(tag: String, entries: List<Any?>, exitMs: Long): Boolean =
        NavLog.sendBatch(tag, entries as List<Map<String, Any?>>, exitMs)
}
