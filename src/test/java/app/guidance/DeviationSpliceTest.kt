package app.guidance

import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test

/** A deviation of the stand-in backend, picked, fetched with ?dev= and spliced by DetourLogic. */
class DeviationSpliceTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private fun line(name: String, dev: Int? = null): RouteData = runBlocking {
        val raw = if (dev == null) ArrivaApi.lineFetch(name).second else ArrivaApi.lineDevFetch(name, dev).second
        ArrivaApi.decodeLine(raw!!)!!
    }

    @Test fun acceptedDeviationIsPickedAndItsLineSplicedOntoTheRoute() {
        val route = line("LS01")
        val dev = route.deviazioni.single()
        val now = System.currentTimeMillis()
        // Nothing accepted yet: no deviation to follow.
        assertNull(pickDeviazione(route, emptySet(), emptySet(), now))
        assertEquals(dev, pickDeviazione(route, setOf(dev.key), emptySet(), now))
        val detour = DetourLogic.toDetour(dev)!!
        assertTrue(DetourLogic.canFollowDetour(dev, detour))
        assertEquals(listOf("Via Nazionale"), detour.strade)

        val spliced = line("LS01", dev.id)
        assertEquals("id:${dev.id}", DetourLogic.devKey(spliced))
        val merged = DetourLogic.mergeRoute(route, spliced)!!
        // Same stops, Seriate Centro now suppressed, the path through the replacement stop.
        assertEquals(route.stops.map { it.id }, merged.stops.map { it.id })
        assertEquals(listOf("Seriate Centro"), merged.stops.filter { it.suppressed }.map { it.name })
        assertEquals(spliced.path, merged.path)
        assertNotEquals(route.path, merged.path)
        assertEquals(DetourLogic.activeDetourKey(merged), dev.key)
        // A route that already carries the deviation is not picked again.
        assertNull(pickDeviazione(merged, setOf(dev.key), emptySet(), now))
    }

    @Test fun hiddenOrExpiredDeviationsAndMismatchedLinesAreNotUsed() {
        val route = line("LS01")
        val dev = route.deviazioni.single()
        val now = System.currentTimeMillis()
        assertNull(pickDeviazione(route, setOf(dev.key), setOf(dev.key), now))
        val expired = route.copy(deviazioni = listOf(dev.copy(fino = "2020-01-01T00:00:00Z")))
        assertNull(pickDeviazione(expired, setOf(dev.key), emptySet(), now))
        // A detour of another line's stop sequence is never merged.
        assertNull(DetourLogic.mergeRoute(line("2"), line("LS01", dev.id)))
        // A detour whose orange line is shorter than 5 m is rejected as a whole.
        val tiny = dev.copy(detour = kotlinx.serialization.json.Json.parseToJsonElement(
            """{"red":[[9.675,45.691],[9.735,45.696]],"orange":[[9.675,45.691],[9.67500001,45.691]]}""",
        ) as kotlinx.serialization.json.JsonObject)
        assertNull(DetourLogic.toDetour(tiny))
        assertNotNull(DetourLogic.toDetour(dev))
    }
}
