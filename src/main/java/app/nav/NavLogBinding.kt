package app.nav

import it.arriva.pilot.data.ArrivaApi
import java.io.File

/** The cache in [dir] whose batches go to POST /api/navlog; stale files are cleared on binding. */
internal fun NavLogCache(dir: File): NavLogCache =
    NavLogCache(dir) { body -> ArrivaApi.postNavLog(body) }.also { it.purgeStale() }

/**
 * Posts a section straight to the API when no cache is bound: the header's `ver` and `dev` with
 * the section id and its events, as the cache's batches carry them.
 */
internal fun ArrivaApi.postNavLog(sid: String, header: String, bodies: List<String>): Int {
    val meta = header.removePrefix("{").removeSuffix("}").substringAfter("\"_m\":1,")
    return postNavLog("{\"sid\":" + app.helpers.AppHelpers.jsonQuote(sid) + "," + meta + ",\"events\":[" + bodies.joinToString(",") + "]}")
}
