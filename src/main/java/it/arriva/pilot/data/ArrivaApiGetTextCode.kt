/*
 * Performs a single GET against the API base plus path and returns the HTTP status with the body
 * as text, with no retry on failure.
 */
package it.arriva.pilot.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Extra GET with code + body (no retries). */
internal suspend fun ArrivaApi.getTextCode(path: String): Pair<Int, String> = withContext(Dispatchers.IO) {
    val conn = (URL(base + path).openConnection() as HttpURLConnection).apply {
        connectTimeout = 12000; readTimeout = 25000; requestMethod = "GET"
        setRequestProperty("Accept", "application/json"); tagDevice(this)
    }
    val code = conn.responseCode; readLatest(conn)
    // Non-2xx replies read the error stream instead, and a null stream gives an empty body.
    val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
        ?.bufferedReader()?.use { it.readText() } ?: ""
    Pair(code, text)
}
