package app.guidance

import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.nav.StopPressFix
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test

/**
 * "Bandierina": a stop moved to where the bus stood is kept in the process-wide list (whose hook
 * Store persists) and applied by ArrivaApi.decodeLine to the line each time it is decoded again.
 */
class StopPressStoredTest {
    @get:Rule val backend = LoopbackBackend()

    @Before fun noFixes() { StopFixStore.fixes = emptyList() }

    @After fun dropFixes() { StopFixStore.fixes = emptyList() }

    private fun ls01(): RouteData = runBlocking { ArrivaApi.decodeLine(ArrivaApi.lineFetch("LS01").second!!)!! }

    private fun fixFor(route: RouteData, stopName: String, lat: Double, lng: Double, ts: Long): StopPressFix {
        val stop = route.stops.first { it.name == stopName }
        return StopPressFix(
            StopFixStore.normalizeName(stop.name), stop.lat!!, stop.lng!!,
            StopFixStore.directionKey(route.direction),
            StopFixStore.positionOnPath(route.path, stop.lat!!, stop.lng!!),
            lat, lng, ts, "r1",
        )
    }

    /** What TrackingAction.flagStop stores for a press at (lat, lng) next to the stop. */
    private fun press(route: RouteData, stopName: String, lat: Double, lng: Double, ts: Long) {
        val fix = fixFor(route, stopName, lat, lng, ts)
        synchronized(StopFixStore) {
            val updated = StopFixStore.merge(StopFixStore.fixes, fix, StopFixStore.clock())
            StopFixStore.fixes = updated
            StopFixStore.listener?.invoke(updated)
        }
    }

    @Test fun flaggedStopIsKeptAndMovesOnEveryLaterDecode() {
        val heard = ArrayList<List<StopPressFix>>()
        val before = StopFixStore.listener
        StopFixStore.listener = { heard += it }
        val route = try {
            ls01().also {
                // About 15 m further along the road towards Pedrengo.
                press(it, "Seriate Centro", 45.68510, 9.72313, System.currentTimeMillis())
            }
        } finally {
            StopFixStore.listener = before
        }
        // The hook (Store's, which writes arriva_nav/stopPress) hears the new list.
        assertEquals(listOf("seriate centro"), heard.single().map { it.name })
        repeat(2) {
            val moved = ls01().stops.first { it.name == "Seriate Centro" }
            assertEquals(45.68510, moved.lat!!, 1e-9)
            assertEquals(9.72313, moved.lng!!, 1e-9)
        }
        // The other stops stay where the server puts them.
        assertEquals(route.stops.filter { it.name != "Seriate Centro" }, ls01().stops.filter { it.name != "Seriate Centro" })
    }

    @Test fun aCorrectionOlderThanThirtyDaysIsDroppedAndNotApplied() {
        val heard = ArrayList<List<StopPressFix>>()
        val before = StopFixStore.listener
        StopFixStore.listener = { heard += it }
        try {
            val route = ls01()
            // As loaded from the stored list a month later.
            StopFixStore.fixes = listOf(fixFor(route, "Seriate Centro", 45.68510, 9.72313, System.currentTimeMillis() - 31L * 24 * 3600_000L))
            val stop = ls01().stops.first { it.name == "Seriate Centro" }
            assertEquals(route.stops.first { it.name == "Seriate Centro" }, stop)
            assertEquals(emptyList<StopPressFix>(), StopFixStore.fixes)
            assertEquals(emptyList<StopPressFix>(), heard.last())
        } finally {
            StopFixStore.listener = before
        }
    }
}
