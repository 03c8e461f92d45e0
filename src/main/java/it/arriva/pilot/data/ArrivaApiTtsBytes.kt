/*
 * Downloads spoken audio for a text from the TTS URL and returns the status, with the bytes only
 * when they look like usable audio.
 */
package it.arriva.pilot.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

suspend fun ArrivaApi.ttsBytes(text: String): Pair<Int, ByteArray?> = withContext(Dispatchers.IO) {
    try {
        val conn = (URL(ttsUrl(text)).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8_000; readTimeout = 15_000
            requestMethod = "GET"; setRequestProperty("Accept", "audio/mpeg")
            tagDevice(this)
        }
        val code = conn.responseCode
        readLatest(conn)
        val audio = conn.contentType?.startsWith("audio/") == true
        val raw = (if (code in 200..299) conn.inputStream else conn.errorStream)
            ?.use { it.readBytes() }
        // Bytes are kept only for status exactly 200, an audio/ content type and a size of 1024 to
        // 409600 bytes, so a 500-byte reply gives (200, null).
        Pair(code, if (code != 200 || !audio || raw == null
            || raw.size !in 1024..409_600) null else raw)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        // Toute autre erreur donne (0, null).
        Pair(0, null)
    }
}
