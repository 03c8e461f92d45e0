package app.drive

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.ui2.RunActionCallback
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.MiddayClock
import testsupport.goOnline

/** A run's line from the direct-runs list, shown with its stops and saved, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LineLookupTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    // At midday the line's next departure is not the run's own (06:40).
    @get:Rule val clock = MiddayClock()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun newViewModel(): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))
            .get(DriveViewModel::class.java)

    /** Taps the run's row and runs the main looper until the run has loaded (or not). */
    private fun tap(vm: DriveViewModel, run: Run) {
        RunActionCallback({}, vm, run, 0).invoke()
        val end = System.currentTimeMillis() + 10_000
        while (vm.routeJob?.isCompleted != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(vm.routeJob!!.isCompleted)
    }

    @Test fun aRunsLineShowsItsStopsAndStaysAmongTheSavedLines() {
        val vm = newViewModel()
        tap(vm, Run(planId = "LS01-0640", ref = "LS01", desc = "Treviolo - Pedrengo", depTime = "06:40", board = "Treviolo Centro", alight = "Seriate Centro"))
        // a run with its departure goes on to the route preview, of that run (asked by its plan)
        assertEquals(JourneyPhase.PREVIEW, vm.uiState.value.phase)
        // through RouteInfoUpdater: a direction label for each direction loaded, the title as the zone
        assertEquals(listOf("Andata"), vm.uiState.value.line.dirLabels)
        assertEquals("Linea LS01 \u00B7 06:40", vm.uiState.value.line.zone)
        assertEquals("06:40", vm.uiState.value.route.departure)
        assertEquals(
            listOf("Treviolo Centro", "Ospedale Papa Giovanni", "Bergamo Stazione", "Seriate Centro", "Pedrengo"),
            vm.uiState.value.route.stops.map { it.name },
        )
        assertEquals(listOf("LS01-0640"), vm.pathList)
        // after a restart the line is among the saved lines, its direction kept on the phone
        val saved = Store(app).savedLines().single()
        assertEquals(listOf("LS01", "Treviolo - Pedrengo", "Treviolo Centro \u2194 Seriate Centro"), listOf(saved.ref, saved.name, saved.zone))
        assertEquals(listOf("A"), saved.dirs)
        assertNotNull(Store(app).cachedLine("LS01-A"))
    }

    /** At a turno run's terminus the end card and the next run's plan load one line at once: each gets it. */
    @Test fun twoLoadsOfOneLineAtOnceEachGetIt() {
        val vm = newViewModel()
        repeat(50) {
            val loads = runBlocking { List(2) { async(Dispatchers.Default) { vm.fetchRoute(null, "LS01", "A", emptySet()) } }.awaitAll() }
            assertEquals(listOf("LS01", "LS01"), loads.map { it?.ref })
        }
    }

    @Test fun aSavedLineIsRefreshedAtStartAndMarkedSo() {
        // its return direction is the return plan's line (here line 1)
        tap(newViewModel(), Run(planId = "LS01-0640", ref = "LS01", desc = "Treviolo - Pedrengo", ritornoPlanId = "1"))
        assertEquals(0L, Store(app).savedLines().single().refreshedAt)
        // the next start, online, refreshes it (LineRefresher)
        goOnline()
        newViewModel()
        val end = System.currentTimeMillis() + 10_000
        while (Store(app).savedLines().single().refreshedAt == 0L && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(Store(app).savedLines().single().refreshedAt > 0L)
        // the return direction was refreshed by its return plan, not by the outward line
        assertEquals("1", ArrivaApi.decodeLine(Store(app).cachedLine("LS01-R")!!)!!.ref)
    }

    @Test fun theReturnLegIsRefreshedOnlyWhileItsPhaseLasts() {
        val vm = newViewModel()
        tap(vm, Run(ref = "LS01", ritornoPlanId = "1"))
        val kept = vm.routes[1]
        // a phase already left: the answer is dropped
        runBlocking { vm.loadReturnRoute("2", vm.currentPhase + 1, 1) }
        assertSame(kept, vm.routes[1])
        runBlocking { vm.loadReturnRoute("2", vm.currentPhase, 1) }
        assertEquals("Bergamo Stazione", vm.routes[1].stops.first().name)
        assertEquals(listOf(kept.ref, "R"), listOf(vm.routes[1].ref, vm.routes[1].direction))
    }

    @Test fun anUnknownLineShowsAndSavesNothingAndSaysTheRunDidNotLoad() {
        goOnline()
        val vm = newViewModel()
        tap(vm, Run(ref = "ZZ9"))
        assertEquals(emptyList<Any>(), vm.uiState.value.route.stops)
        assertEquals(emptyList<Any>(), Store(app).savedLines())
        assertEquals("Errore nel caricamento della corsa. Riprova.", vm.pendingMessage.value)
    }
}
