package app.drive

import android.app.Application
import android.location.Location
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.ui2.GotoRouteAction
import backend.LoopbackBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** "Deposito": the go-to drive asks the stand-in for the bus route from the first fix to the depot. */
@RunWith(RobolectricTestRunner::class)
class GotoBusRouteTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun theDepotDriveFollowsTheBusRouteFromTheFix() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))
            .get(DriveViewModel::class.java)
        GotoRouteAction({}, vm, mutableStateOf(true), 0).invoke()
        // the drive starts before its first fix: the route is asked for once the fix comes
        vm.onFix(Location("gps").apply { latitude = 45.5400; longitude = 10.2200 })
        val end = System.currentTimeMillis() + 10_000
        while (vm.routeJob?.isCompleted != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val card = vm.busNavState.value
        assertNotNull(card)
        // the stand-in's route goes straight from the fix to the depot
        assertEquals(45.5400, card!!.path.first().lat, 1e-6)
        assertEquals(45.53525, card.path.last().lat, 1e-6)
        assertFalse(card.waiting)
        assertTrue(card.leftM > 0.0)
        assertEquals(1, vm.currentTarget!!.ask.count)
    }
}
