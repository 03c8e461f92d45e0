package app.nav

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The nav log's offline cache: chunks go up once, a rejected chunk is dropped, a rate limit retries. */
class NavLogCacheTest {
    @get:Rule val tmp = TemporaryFolder()

    private val header = "{\"_m\":1,\"ver\":\"3.6.70\",\"dev\":\"pixel\"}"

    private fun cacheWith(status: Int, sent: MutableList<String>): NavLogCache {
        val cache = NavLogCache(tmp.newFolder()) { body -> sent.add(body); status }
        cache.startSession("s1", header)
        cache.append("{\"ev\":\"fix\",\"n\":1}")
        cache.append("{\"ev\":\"stop\",\"n\":2}")
        return cache
    }

    @Test fun sentChunkIsUploadedOnce() {
        val sent = ArrayList<String>()
        val cache = cacheWith(200, sent)
        assertEquals(UploadResult.SENT, cache.uploadNext(SessionFilter.ACTIVE))
        assertEquals(
            "{\"sid\":\"s1\",\"ver\":\"3.6.70\",\"dev\":\"pixel\",\"events\":[{\"ev\":\"fix\",\"n\":1},{\"ev\":\"stop\",\"n\":2}]}",
            sent.single(),
        )
        // The offset moved past both events: nothing left.
        assertEquals(UploadResult.IDLE, cache.uploadNext(SessionFilter.ACTIVE))
        // Later events go in the next chunk only.
        cache.append("{\"ev\":\"end\",\"n\":3}")
        assertEquals(UploadResult.SENT, cache.uploadNext(SessionFilter.ALL))
        assertTrue(sent.last().endsWith("\"events\":[{\"ev\":\"end\",\"n\":3}]}"))
    }

    @Test fun rateLimitedChunkIsRetriedAndRejectedChunkDropped() {
        val sent = ArrayList<String>()
        val limited = cacheWith(429, sent)
        assertEquals(UploadResult.RATE, limited.uploadNext(SessionFilter.ACTIVE))
        assertEquals(UploadResult.RATE, limited.uploadNext(SessionFilter.ACTIVE))
        assertEquals(sent[0], sent[1])

        val rejected = cacheWith(400, ArrayList())
        assertEquals(UploadResult.DROPPED, rejected.uploadNext(SessionFilter.ACTIVE))
        assertEquals(UploadResult.IDLE, rejected.uploadNext(SessionFilter.ACTIVE))
    }

    @Test fun activeSessionIsNotTakenAsOthers() {
        val cache = cacheWith(200, ArrayList())
        assertEquals(UploadResult.IDLE, cache.uploadNext(SessionFilter.OTHERS))
    }
}
