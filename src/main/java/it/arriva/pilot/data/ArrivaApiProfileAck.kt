/*
 * Acknowledges a profile by POSTing to the ack endpoint, with pid and how form-encoded in the
 * query and an empty JSON object as the body, and returns whether the server accepted it.
 */
package it.arriva.pilot.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CancellationException

/** Query value, form-encoded as in [ArrivaApi]. */
private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

/** POST /api/profile/ack?pid=…&how=… — quittance d'un profil. */
internal suspend fun ArrivaApi.profileAck(pid: String, how: String): Boolean = withContext(Dispatchers.IO) {
    try {
        val c = (URL("$base/api/profile/ack?pid=${enc(pid)}&how=${enc(how)}").openConnection()
                as HttpURLConnection).apply {
            connectTimeout = 8000; readTimeout = 8000
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json")
            tagDevice(this)
        }
        // The body must be written before responseCode is read, because reading the code sends the
        // request.
        c.outputStream.use { it.write("{}".toByteArray()) }
        val code = c.responseCode; readLatest(c)
        (if (code in 200..299) c.inputStream else c.errorStream)?.use { it.readBytes() }
        // Only a 2xx status means success, and the body read above is discarded.
        code in 200..299
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops, while any other exception becomes
        // false.
        throw e
    } catch (e: Exception) { false }
}
