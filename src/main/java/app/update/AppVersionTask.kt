/*
 * Holds suspend lambdas with a CoroutineScope receiver. One fetches the latest version info from
 * the update server, one triggers UpdateManager's update check and one returns the Choreographer;
 * there is also a factory for empty lambdas.
 */
package app.update

import android.view.Choreographer
import it.arriva.pilot.data.ArrivaApi
import kotlinx.coroutines.CoroutineScope
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal object AppVersionTask {
    /** Requests the latest version info; yields the HTTP status and the response body. */
    val fetchAppVersion: suspend CoroutineScope.() -> Pair<Int, String> = {
        val connection = URL(UpdateManager.BASE_URL + "/api/app-version").openConnection() as HttpURLConnection
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        connection.useCaches = false
        connection.setRequestProperty("Accept", "application/json")
        ArrivaApi.tagDevice(connection)
        val status = connection.responseCode
        val stream = if (status in 200 until 300) connection.inputStream else connection.errorStream
        val body = stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).use { reader -> reader.readText() } } ?: ""
        status to body
    }

    val checkForUpdate: suspend CoroutineScope.() -> Unit = { UpdateManager.checkForUpdate(true) }

    /**
     * Choreographer.getInstance returns the instance for the calling thread's Looper and throws if
     * that thread has none.
     */
    val choreographer: suspend CoroutineScope.() -> Choreographer = { Choreographer.getInstance() }

    /**
     * Each call returns a new lambda that does nothing, typed for whatever receiver T the caller
     * needs.
     */
    fun <T> noOp(): suspend T.() -> Unit = {}
}
