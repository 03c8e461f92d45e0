package app.jobs

import it.arriva.pilot.data.ArrivaApi
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * GET /api/flags, sending [etag] (the snapshot held) as If-None-Match. The answer is the status
 * code and the body ("" for a 304 or an empty answer); the caller hands both to the flag cache.
 * [telemetry] is the caller's (the drive telemetry, which runs the fetch); the request itself does
 * not use it.
 */
class FlagsRequest(private val telemetry: Any?, private val etag: String?) : Callable<Pair<Int, String>> {
    override fun call(): Pair<Int, String> {
        val c = URL("${ArrivaApi.base}/api/flags").openConnection() as HttpURLConnection
        try {
            c.connectTimeout = 3000
            c.readTimeout = 3000
            c.setRequestProperty("Accept", "application/json")
            if (etag != null) c.setRequestProperty("If-None-Match", etag)
            val code = c.responseCode
            val body = if (code == HttpURLConnection.HTTP_OK) c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) } else ""
            return code to body
        } finally {
            c.disconnect()
        }
    }
}
