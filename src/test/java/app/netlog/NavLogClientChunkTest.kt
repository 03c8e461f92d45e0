package app.netlog

import backend.LoopbackBackend
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test

/** Telemetry chunks to the stand-in backend (POST /api/navlog2, GET /api/navlog2/status). */
class NavLogClientChunkTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @Test fun aSessionSentInTwoChunksIsStoredWholeAndReportedComplete() {
        val data = ByteArray(5000) { (it % 251).toByte() }
        val first = NavLogClient.uploadChunk("t1", 0L, data.copyOfRange(0, 3000), false)
        assertEquals(200, first.code)
        assertEquals(3000L, first.offset)
        assertEquals(false, first.finished)

        val last = NavLogClient.uploadChunk("t1", 3000L, data.copyOfRange(3000, 5000), true)
        assertEquals(200, last.code)
        assertTrue(last.finished)
        assertEquals("complete", last.state)

        assertArrayEquals(data, backend.server.telemetry["t1"]!!.toByteArray())
        val status = NavLogClient.fetchStatus("t1")
        assertNotNull(status)
        assertEquals(5000L, status!!.timeMs)
        assertTrue(status.valid)
    }

    @Test fun aChunkAtTheWrongOffsetIsRefusedWithTheOffsetTheServerHas() {
        NavLogClient.uploadChunk("t2", 0L, ByteArray(100), false)
        val r = NavLogClient.uploadChunk("t2", 400L, ByteArray(100), false)
        assertEquals(409, r.code)
        assertEquals(100L, r.offset)
        assertEquals("offset", r.state)
    }
}
