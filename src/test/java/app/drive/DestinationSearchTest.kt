package app.drive

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.ui2.ActionCallback
import app.ui2.SheetActions
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RecentDest
import it.arriva.pilot.data.Special
import it.arriva.pilot.data.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.MiddayClock

/** Destinations, direct runs and special runs on the home screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class DestinationSearchTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    // The backend's runs are those of the next hours: at midday line 1 runs several times to Seriate.
    @get:Rule val clock = MiddayClock()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun newViewModel(): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))
            .get(DriveViewModel::class.java)

    /** Runs the main looper until [done] holds (the view model works on Dispatchers.Main). */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test fun aPlaceFoundAndTappedBecomesTheDestinationWithItsDirectRunsAndStaysARecentOne() {
        val vm = newViewModel()
        val place = runBlocking { ArrivaApi.geocode("seriate centro") }.single()
        var closed = false
        ActionCallback({ closed = true }, vm, place, 2)()
        awaitMain { vm.uiState.value.home.planTo == "Seriate Centro" && !vm.uiState.value.home.busy }
        assertTrue(closed)
        val home = vm.uiState.value.home
        assertEquals("Seriate Centro", vm.uiState.value.search.destination)
        // urban runs are listed as lines, one row a line, the others as runs; all of them end at the destination
        assertTrue(home.planLines.all { (it as it.arriva.pilot.data.Run).urban && it.alight == "Seriate Centro" })
        assertEquals(listOf("1"), home.planLines.map { (it as it.arriva.pilot.data.Run).ref })
        assertTrue(home.planRuns.all { !(it as it.arriva.pilot.data.Run).urban && it.alight == "Seriate Centro" })
        // after a restart the home screen has it first among the recent destinations
        assertEquals("Seriate Centro", (newViewModel().uiState.value.home.recents.first() as RecentDest).label)
    }

    @Test fun withoutAnAnswerNoRunsAreListedAndTheHintSaysWhy() = runBlocking {
        val vm = newViewModel()
        System.setProperty("backend.url", "http://127.0.0.1:1")
        try {
            vm.planTo(RecentDest("Stadio", 45.7087, 9.6807, "Bergamo"))
        } finally {
            System.setProperty("backend.url", "http://127.0.0.1:${backend.server.port}")
        }
        val home = vm.uiState.value.home
        assertFalse(home.busy)
        assertEquals(emptyList<Any>(), home.planRuns + home.planLines)
        assertEquals("Senza rete: riprova più tardi", home.hint)
    }

    @Test fun theSpecialsSheetGetsTheBackendsSpecialRunsInTimeOrder() = runBlocking {
        val vm = newViewModel()
        SpecialsLoader(0, vm).load()
        val banner = vm.banner.value
        assertEquals("", banner.error)
        assertEquals(listOf("07:15", "23:00"), banner.list!!.map { (it as it.arriva.pilot.data.Special).depTime })
        // kept for the sheet's next opening
        assertEquals(2, Store(app).specials().size)
    }

    @Test fun theSpecialsSheetWithoutAnAnswerStopsItsSpinnerAndSaysWhy() {
        val vm = newViewModel()
        System.setProperty("backend.url", "http://127.0.0.1:1")
        try {
            // the sheet shows: it asks for the special runs, and nothing comes back
            SheetActions(vm, 17)()
            assertTrue(vm.banner.value.loading)
            awaitMain { vm.banner.value.error.isNotBlank() }
        } finally {
            System.setProperty("backend.url", "http://127.0.0.1:${backend.server.port}")
        }
        // the error alone, without the spinner beside it
        assertFalse(vm.banner.value.loading)
    }

    @Test fun aSpecialRunChosenOpensOnTheMapWhichTellsALineThatCannotBeHad() {
        val vm = newViewModel()
        vm.specialsOpen.value = true
        MapActionLambda(vm, 1)(Special(ref = "LS99", planId = "sp-LS99", depTime = "07:00"))
        // the sheet closes and the map shows at once; the run's line is asked for there
        assertFalse(vm.specialsOpen.value)
        assertTrue(vm.mapRequested.value)
        awaitMain { vm.pendingMessage.value.isNotBlank() }
        assertEquals(null, vm.uiState.value.route.data)
    }
}
