package app.nav

import java.io.File

/**
 * One chunk of a cached session ready to upload: its [file] and session id, the request [body],
 * the byte offset after the last line read, the number of events in it, whether the read stopped
 * at a cap ([ended]) and the file length when it was read.
 */
internal class PendingBatch(
    val file: File,
    val sid: String,
    val body: String,
    val endOffset: Long,
    val eventCount: Int,
    val ended: Boolean,
    val fileLength: Long,
)
