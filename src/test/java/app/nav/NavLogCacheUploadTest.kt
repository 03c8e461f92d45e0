/*
 * Feeds events into a NavLogCache session in a temporary directory and uploads them to the
 * backend, then reads what the server received. Events are built with AppHelpers as numbered JSON
 * strings and appended after startSession. uploadNext picks a session by filter and reports SENT.
 * The server's navLogs list collects every batch received.
 */
package app.nav

import app.helpers.AppHelpers
import backend.LoopbackBackend
import java.io.File
import java.nio.file.Files
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test

/** The navigation log's cache sending its batches to the stand-in backend (POST /api/navlog). */
class NavLogCacheUploadTest {
    companion object {
        /**
         * A single backend serves the whole class, so navLogs grows across tests. The assertions
         * therefore use the size before the upload and the last batch.
         */
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    /**
     * The header's "dev" value is the one the server later reports for the batch.
     */
    private val header = "{\"_m\":1,\"ver\":\"3.6.70\",\"dev\":\"test device\"}"

    private fun event(n: Int, ev: String, fields: Map<String, Any?>): String {
        // The timestamp is a fixed base plus n, and n also numbers the event, so the third event
        // carries "n" 3.
        val e = AppHelpers.buildEventMap(1_700_000_000_000L + n, ev, fields)
        AppHelpers.putNumberedFields(e, fields, n, null)
        return AppHelpers.mapToJsonString(e)
    }

    @Test fun aDrivesEventsReachTheBackendAsOneBatchOfItsSession() {
        val dir = Files.createTempDirectory("navlog").toFile()
        val cache = NavLogCache(dir)
        cache.startSession("n1", header)
        cache.append(event(1, "drive-start", mapOf("line" to "1", "dir" to 0)))
        cache.append(event(2, "report", mapOf("kind" to "works", "lat" to 45.69)))
        cache.append(event(3, "drive-end", mapOf("km" to 12.5)))
        val before = backend.server.navLogs.size

        // ACTIVE uploads the current session, n1, as one batch holding all three events in append
        // order.
        assertEquals(UploadResult.SENT, cache.uploadNext(SessionFilter.ACTIVE))

        assertEquals(before + 1, backend.server.navLogs.size)
        val got = backend.server.navLogs.last()
        assertEquals("n1", got["sid"]!!.jsonPrimitive.content)
        assertEquals("test device", got["dev"]!!.jsonPrimitive.content)
        val events = got["events"] as JsonArray
        assertEquals(listOf("drive-start", "report", "drive-end"), events.map { (it as JsonObject)["ev"]!!.jsonPrimitive.content })
        assertEquals(JsonPrimitive(3), (events[2] as JsonObject)["n"])
        dir.deleteRecursively()
    }

    @Test fun aFinishedSectionIsSentAsItsOwnSessionAndItsFileThenGoes() {
        val dir = Files.createTempDirectory("navlog").toFile()
        val cache = NavLogCache(dir)
        cache.startSession("n2", header)
        // The s1 batch is written as its own file beside the active session n1.
        assertEquals(true, cache.sendBatch("s1", header, listOf(event(1, "crash", mapOf("kind" to "java")))))

        // OTHERS skips the active session, so the s1 batch is the one sent, and its file is
        // deleted after it is sent.
        assertEquals(UploadResult.SENT, cache.uploadNext(SessionFilter.OTHERS))
        assertEquals("s1", backend.server.navLogs.last()["sid"]!!.jsonPrimitive.content)
        assertEquals(false, File(dir, "s1.ndjson").exists())
        dir.deleteRecursively()
    }
}
