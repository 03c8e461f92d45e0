package app.guidance

import app.drive.DriveViewModel
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testsupport.TestDrive

/** The navigator's fixes through the location processor: its particle filter and its jump gate. */
@RunWith(RobolectricTestRunner::class)
class LocationProcessorTest {
    private val degPerM = TestDrive.DEG_PER_M
    private val degPerEastM = TestDrive.DEG_PER_EAST_M

    // A U: 1 km north, 40 m east, 1 km back south.
    private val route = RouteData(
        ref = "LU1",
        path = listOf(listOf(9.60, 45.60), listOf(9.60, 45.60 + 1000 * degPerM),
            listOf(9.60 + 40 * degPerEastM, 45.60 + 1000 * degPerM), listOf(9.60 + 40 * degPerEastM, 45.60)),
        stops = listOf(Stop("s0", "FERMATA A", 45.60, 9.60), Stop("s1", "FERMATA B", 45.60, 9.60 + 40 * degPerEastM)),
    )

    private fun fix(vm: DriveViewModel, north: Double, east: Double) = TestDrive.feed(vm, north, east)

    @Test fun fixesNearTheOtherLegOfTheRouteDoNotJumpTheProgressThere() {
        FeatureConfig.current = Flags(lat88 = true)
        try {
            val vm = TestDrive.newViewModel()
            vm.guidance.start(route, null)
            val nav = vm.guidance.navigator
            var north = 0.0
            while (north < 300.0) { fix(vm, north, 0.0); north += 12.5 }
            // The trip's particle filter (lat88) follows the bus along the first leg.
            assertTrue(nav.watchdog!!.kfReady)
            assertEquals(287.5, nav.locationProcessor.routeOffset, 30.0)
            // Four fixes beside the return leg (36 m east, 4 m from it, 1.7 km further along the route).
            repeat(4) { fix(vm, north, 36.0); north += 12.5 }
            assertTrue("progress ${nav.routeCum}", nav.routeCum < 400.0)
        } finally {
            FeatureConfig.current = Flags.DEFAULT
        }
    }

    @Test fun withSmoothingARawFixFarBesideTheLineMovesTheSmoothedPointTenMetres() {
        FeatureConfig.current = Flags(smooth88 = true)
        try {
            val vm = TestDrive.newViewModel()
            vm.guidance.start(TestDrive.northRoute("LS1", 2000, 500), null)
            val nav = vm.guidance.navigator
            var north = 0.0
            while (north < 300.0) { fix(vm, north, 0.0); north += 12.5 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A second on, the chip puts the bus 50 m east, its filtered position 20 m east.
            val now = SystemClock.elapsedRealtime()
            val at = { east: Double -> LatLng(45.60 + north * degPerM, 9.60 + east * degPerEastM) }
            val update = LocationUpdate(nav.route!!, at(20.0), 0.0, 5.0, 12.5, now, now, at(50.0), 12.5, 1.0, 5.0, now)
            nav.locationProcessor.processSample(update)
            // The smoothed point (smooth88) is pulled at most 10 m toward the raw fix.
            assertEquals(10.0, update.lateralDistance, 3.0)
        } finally {
            FeatureConfig.current = Flags.DEFAULT
        }
    }
}
