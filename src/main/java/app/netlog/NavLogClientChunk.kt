package app.netlog

/**
 * The server's answer to one telemetry chunk: [code] 0 when no HTTP status came, [offset] the
 * bytes the server holds (-1 when not told), [state] "complete" once the session is whole or else
 * the server's error, [finished] when it reported the session complete.
 */
class ChunkReply(val code: Int, val offset: Long, val state: String?, val finished: Boolean)

/** POSTs one chunk of session [sessionId] at [fromOffset] (POST /api/navlog2). */
fun NavLogClient.uploadChunk(sessionId: String, fromOffset: Long, chunk: ByteArray, last: Boolean): ChunkReply {
    val r = upload(sessionId, fromOffset, chunk, last)
    return ChunkReply(r.index, r.timeMs, if (r.active) "complete" else r.label, r.active)
}
