package it.arriva.pilot.data

import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Direct runs, bus routes and special runs from the stand-in backend (stubs/backend) on loopback. */
class SearchApiBackendTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        }

        @AfterClass @JvmStatic fun stopBackend() {
            server.stop()
            System.clearProperty("backend.url")
        }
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
}
