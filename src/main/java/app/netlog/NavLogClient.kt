/*
 * Sends a session's log to the backend in byte chunks and asks the backend how much of it it
 * already holds. upload posts one chunk at a byte offset. The first chunk (offset 0) also carries
 * build and version, and the last chunk is flagged. Both calls parse the small JSON reply with
 * regexes for "have", "complete" and, on upload, "error". Transport failures are folded into a
 * code-0 result or a null result rather than thrown.
 */
package app.netlog

import it.arriva.pilot.data.ArrivaApi
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * Upload of one session's log to the backend.
 *
 * POST /api/navlog2?sid=<id>&off=<offset>[&last=1][&build=<N>&ver=<...>]
 * Content-Type: application/octet-stream
 *
 * The response may carry `"have":<bytes>`, `"complete":true` and `"error":"..."`.
 */
object NavLogClient {

    /**
     * A getter, so the system property is read on every call; the call sites trim a trailing slash
     * before adding the path.
     */
    private val HOST get() = System.getProperty("backend.url") ?: "https://backend.example"

    /**
     * POSTs [body] at [fromOffset]; the first chunk also carries build and version.
     * Any failure yields a result with code 0.
     */
    fun upload(sessionId: String, fromOffset: Long, body: ByteArray, last: Boolean): TimedLabel {
        var c: HttpURLConnection? = null
        try {
            val query = StringBuilder()
                    .append("sid=").append(URLEncoder.encode(sessionId, "UTF-8"))
                    .append("&off=").append(fromOffset)
                    .apply { if (last) append("&last=1") }
                    .apply {
                        // Offset 0 identifies the first chunk, so only that request carries build
                        // and version.
                        if (fromOffset == 0L) {
                            append("&build=").append(114)
                            append("&ver=").append(URLEncoder.encode("3.6.70", "UTF-8"))
                        }
                    }
            // For example, session "a b", offset 4096 and last=true give the query
            // sid=a+b&off=4096&last=1.
            val url = URL("${HOST.trimEnd('/')}/api/navlog2?$query")
            c = url.openConnection() as HttpURLConnection
            c.connectTimeout = 15000
            c.readTimeout = 30000
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/octet-stream")
            // The stream takes exactly the bytes of [body].
            c.setFixedLengthStreamingMode(body.size)
            ArrivaApi.tagDevice(c)
            c.outputStream.use { it.write(body) }
            val httpCode = c.responseCode
            // Non-2xx bodies come from the error stream, which can be null; the elvis below then
            // turns that into an empty reply.
            val src = if (httpCode in 200..299) c.inputStream else c.errorStream
            val resp = src?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            // Takes the first "error" string value in the reply, or null when there is none.
            val error = Regex("\"error\"\\s*:\\s*\"([^\"]*)\"").find(resp)?.groupValues?.get(1)
            // -1 marks that the server did not report "have". The HTTP code is returned even for
            // non-2xx replies, together with whatever was parsed.
            return TimedLabel(httpCode, have(resp) ?: -1L, error, complete(resp))
        } catch (e: Exception) {
            // Any exception, timeouts included, gives code 0, which no HTTP response uses.
            return TimedLabel(0, -1L, null, false)
        } finally {
            c?.disconnect()
        }
    }

    /**
     * The server's upload state for this sid. Null on any failure.
     */
    fun fetchStatus(sessionId: String): Reading? {
        var c: HttpURLConnection? = null
        return try {
            c = URL("${HOST.trimEnd('/')}/api/navlog2/status?sid=${URLEncoder.encode(sessionId, "UTF-8")}").openConnection() as HttpURLConnection
            c.connectTimeout = 15000
            c.readTimeout = 15000
            c.requestMethod = "GET"
            ArrivaApi.tagDevice(c)
            val httpCode = c.responseCode
            val src = if (httpCode in 200..299) c.inputStream else c.errorStream
            val resp = src?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            // A 2xx reply without "have" reports 0 bytes, where upload reports -1. Non-2xx replies
            // are not parsed at all.
            if (httpCode in 200..299) Reading(httpCode, have(resp) ?: 0L, complete(resp)) else Reading(httpCode, 0L, false)
        } catch (e: Exception) {
            // Null separates a transport failure from an HTTP error, which still yields a Reading.
            null
        } finally {
            c?.disconnect()
        }
    }

    /**
     * Searches the raw text for a literal true with optional whitespace; no JSON parsing is done.
     */
    fun complete(resp: String): Boolean = Pattern.compile("\"complete\"\\s*:\\s*true").matcher(resp).find()

    /**
     * Only unsigned digit runs match, so "have":-5 gives null, and so does a number too large for
     * Long, through toLongOrNull.
     */
    fun have(resp: String): Long? = Regex("\"have\"\\s*:\\s*(\\d+)").find(resp)?.groupValues?.get(1)?.toLongOrNull()
}
