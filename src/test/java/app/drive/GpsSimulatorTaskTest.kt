package app.drive

import android.app.Application
import android.location.Location
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.guidance.DriveMode
import app.guidance.RouteTrack
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The simulated drive feeds the view model a fix a second along the route while the journey drives. */
@RunWith(RobolectricTestRunner::class)
class GpsSimulatorTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun fixesFollowTheRouteOncePerSecondAndRealFixesAreIgnoredMeanwhile() = runTest {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.uiState.value = vm.uiState.value.copy(phase = JourneyPhase.DRIVING)
        // 95 m due north (path entries are [lng, lat]).
        val degPer100m = 100.0 / 111_132.0
        val route = RouteTrack(RouteData(path = listOf(listOf(10.2, 45.5), listOf(10.2, 45.5 + 0.95 * degPer100m))))
        vm.simControl.running = true
        vm.onLocation(Location("gps").apply { latitude = 45.0; longitude = 9.0 }, DriveMode.GPS, 0L)
        assertNull(vm.gpsFix.value)

        // 36 km/h from the start: fixes at 0, 10, … 90 m, one a second.
        GpsSimulatorTask(7L, 36.0, 0.0, route, vm, 3.0)()
        assertEquals(10_000L, testScheduler.currentTime)
        val last = vm.gpsFix.value!!
        assertEquals("sim", last.provider)
        assertEquals(45.5 + 0.9 * degPer100m, last.latitude, 15.0 / 111_132.0)
        assertFalse(vm.simControl.running)
    }
}
