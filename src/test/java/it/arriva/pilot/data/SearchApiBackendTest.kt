package it.arriva.pilot.data

import backend.LoopbackBackend
import it.arriva.pilot.nav.StopPressFix
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import stops.StopPressStore

/** Direct runs, bus routes and special runs from the stand-in backend (stubs/backend) on loopback. */
class SearchApiBackendTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @Test fun aBusRouteToALineFollowsItsStops() = runBlocking {
        val (code, route) = ArrivaApi.busRoute(45.673, 9.600, "LS01")
        assertEquals(200, code)
        assertEquals("line", route!!.to!!.kind)
        assertEquals("Pedrengo", route.to!!.name)
        assertEquals(
            listOf("Treviolo Centro", "Ospedale Papa Giovanni", "Bergamo Stazione", "Seriate Centro", "Pedrengo", "Pedrengo"),
            route.steps.mapNotNull { it.name.ifEmpty { null } },
        )
        assertTrue(route.km > 10.0)
    }

    @Test fun directRunsToAStopAllEndThereAndAnUnknownPlaceHasNoRoute() = runBlocking {
        val runs = ArrivaApi.runs(45.685, 9.723, "Seriate Centro")
        assertNull(runs.error)
        assertEquals("Seriate", runs.comune)
        assertTrue(runs.runs.all { it.alight == "Seriate Centro" && it.ref in setOf("1", "LS01") })
        val (code, none) = ArrivaApi.busRoute(45.673, 9.600, "Nowhere Square")
        assertEquals(404, code)
        assertEquals("not_found", none!!.error)
    }

    @Test fun theSpecialsSheetListsTheBackendsSpecialRuns() = runBlocking {
        val specials = ArrivaApi.specials()!!
        assertEquals(listOf("LS01-S0715", "2-S2300"), specials.map { it.planId })
        val school = specials[0]
        assertEquals("Corsa scolastica", school.desc)
        assertEquals("Treviolo Centro" to "Bergamo Stazione", school.board to school.alight)
        assertEquals("LS01S", school.destCode)
        assertEquals(3, school.stops)
    }

    @Test fun aStopPressCorrectionMovesItsStopOnTheDecodedLineAndExpiredOnesAreDropped() = runBlocking {
        val raw = ArrivaApi.lineFetch("LS01").second!!
        val now = 1_800_000_000_000L
        val day = 24 * 3600_000L
        // the bus stood about 15 m north-east of Bergamo Stazione an hour ago
        val moved = StopPressFix("Bergamo Stazione", 45.691, 9.675, lat = 45.6911, lng = 9.6751, ts = now - 3600_000L)
        val expired = StopPressFix("Pedrengo", 45.696, 9.735, lat = 45.6961, lng = 9.7351, ts = now - 31 * day)
        var saved: List<StopPressFix>? = null
        StopPressStore.clock = { now }
        StopPressStore.listener = { saved = it }
        StopPressStore.fixes = listOf(moved, expired)
        try {
            val line = ArrivaApi.decodeLine(raw)!!
            val stop = line.stops.single { it.name == "Bergamo Stazione" }
            assertEquals(45.6911 to 9.6751, stop.lat to stop.lng)
            assertEquals(45.696 to 9.735, line.stops.single { it.name == "Pedrengo" }.let { it.lat to it.lng })
            assertEquals(listOf(moved), saved)
        } finally {
            StopPressStore.fixes = emptyList()
            StopPressStore.listener = null
            StopPressStore.clock = { System.currentTimeMillis() }
        }
    }
}
