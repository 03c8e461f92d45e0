package app.guidance

import android.os.Looper
import app.drive.DriveViewModel
import app.drive.Trip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import testsupport.MiddayClock
import testsupport.TestDrive

/** The guidance engine fed a fix a second, as the service feeds the drive. */
@RunWith(RobolectricTestRunner::class)
class GpsNavigatorTest {
    // The schedule's end is made from now: kept on one day whatever the hour the suite runs at.
    @get:Rule val clock = MiddayClock()

    // 2 km due north, a stop every 500 m.
    private val route = TestDrive.northRoute("LT1", 2000, 500)

    private fun fix(vm: DriveViewModel, north: Double, east: Double, bearing: Float, v: Float = 12.5f, ageMs: Long = 0L) =
        TestDrive.feed(vm, north, east, bearing, v, ageMs)

    private fun newViewModel(): DriveViewModel = TestDrive.newViewModel()

    @Test fun fixesAlongTheRouteGiveProgressTheNextStopAndThenOffRoute() {
        val vm = newViewModel()
        vm.guidance.start(route, null)
        val nav = vm.guidance.navigator
        // 12.5 m/s along the line to 1100 m: the start decided near the first stop, three stops passed.
        var north = 0.0
        while (north < 1100.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
        assertEquals(Phase.LINE, nav.approach?.phase)
        assertEquals(3, nav.stopIndex)
        assertEquals("Fermata D", vm.uiState.value.hud.nextStop)
        assertEquals(1087.5, nav.routeCum, 15.0)
        assertTrue(vm.guidance.frame.value!!.locked)
        assertFalse(nav.offRouteMonitor.alerted)
        // Then east, off the line: past 90 m the episode starts, and at 150 m it is told.
        var east = 0.0
        while (east < 200.0) { east += 12.5; fix(vm, north, east, 90f) }
        assertTrue(nav.offRouteMonitor.alerted)
        assertTrue(vm.uiState.value.hud.offRoute)
        assertEquals("Attenzione: sei fuori dal percorso della linea", vm.pendingMessage.value)
    }

    @Test fun aFixOlderThanTenSecondsOrACoarseOneSoonAfterAPreciseFixIsRefused() {
        val vm = newViewModel()
        vm.guidance.start(route, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        fix(vm, 0.0, 0.0, 0f)
        val taken = vm.guidance.navigator.lastFixMs
        fix(vm, 12.5, 0.0, 0f, ageMs = 15_000L)
        assertEquals(taken, vm.guidance.navigator.lastFixMs)
        // Worse than 60 m within 90 s of a precise fix: left out, its time not taken as a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        vm.guidance.onLocation(TestDrive.location(25.0).apply { accuracy = 80f }, DriveMode.GPS)
        assertEquals(taken, vm.guidance.navigator.lastFixMs)
        fix(vm, 37.5, 0.0, 0f)
        assertTrue(vm.guidance.navigator.lastFixMs > taken)
    }

    @Test fun standingTwentySecondsAtTheEndEndsADeadRun() {
        val vm = newViewModel()
        vm.deadRun.value = Trip(transfer = true, goto = null)
        vm.guidance.start(route, null)
        val nav = vm.guidance.navigator
        var north = 0.0
        while (north < 1990.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
        repeat(20) { fix(vm, 1995.0, 0.0, 0f, v = 0f) }
        assertFalse(nav.tripFinished)
        repeat(8) { fix(vm, 1995.0, 0.0, 0f, v = 0f) }
        assertTrue(nav.tripFinished)
        assertEquals("dwell", nav.endReason)
        assertEquals(4, nav.stopIndex)
    }

    @Test fun theTrackersHostFollowsTheFixesAndGoesStale() {
        val vm = newViewModel()
        vm.guidance.start(route, null)
        val host = vm.guidance.navigator.navState
        var north = 0.0
        while (north < 500.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
        assertEquals(1500.0, host.remainingDistance, 20.0)
        assertFalse(ThresholdCheck(host, 1000.0, 1).invoke() as Boolean)
        assertFalse(StaleCheck(host, 1).invoke() as Boolean)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(StaleCheck(host, 1).invoke() as Boolean)
    }

    @Test fun theTunnelFlagTurnsAGpsGapIntoATunnel() {
        FeatureConfig.current = Flags(tunOn94 = true)
        try {
            val vm = newViewModel()
            vm.guidance.start(route, null)
            var north = 0.0
            while (north < 500.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            fix(vm, north + 112.5, 0.0, 0f)
            assertEquals(1.0, vm.guidance.navigator.tunnelProbability, 0.01)
        } finally {
            FeatureConfig.current = Flags.DEFAULT
        }
    }

    @Test fun theHeadingTrackerRunsInTheEnginesShadow() {
        FeatureConfig.current = Flags(engine80Shadow = true)
        try {
            val vm = newViewModel()
            vm.guidance.start(route, null)
            val host = vm.guidance.navigator.navState
            var north = 0.0
            while (north < 300.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
            assertTrue(host.courseProven)
            assertEquals(0.0, GyroHeadingModel.wrap180(host.heading), 5.0)
        } finally {
            FeatureConfig.current = Flags.DEFAULT
        }
    }

    @Test fun aStopIsArrivedAtOnlyOnTwoNearSlowFixesInARow() {
        val vm = newViewModel()
        vm.guidance.start(route, null)
        val nav = vm.guidance.navigator
        var north = 0.0
        while (north < 450.0) { fix(vm, north, 0.0, 0f); north += 12.5 }
        // Slowing to a halt some 20 m short of Fermata B (500 m): one near fix at a standstill...
        for ((n, v) in listOf(460.0 to 8f, 468.0 to 5f, 473.0 to 2f, 475.0 to 1f, 476.0 to 1f, 477.0 to 1f, 477.0 to 0f)) fix(vm, n, 0.0, 0f, v = v)
        // ...then rolling on at 6 m/s, then one near fix at walking pace: not two in a row.
        for ((n, v) in listOf(477.0 to 6f, 480.0 to 1f, 481.0 to 0.5f)) fix(vm, n, 0.0, 0f, v = v)
        assertEquals(0, nav.arrivalIndex)
        // The next fix standing there: arrived.
        fix(vm, 481.0, 0.0, 0f, v = 0f)
        assertEquals(1, nav.arrivalIndex)
    }

    @Test fun theSchedulesMinutesLeftFollowTheGpsClockWhileTheTripIsDriven() {
        val vm = newViewModel()
        vm.guidance.start(route.copy(arrival = LocalTime.now().plusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm"))), null)
        val atStart = vm.schedule!!.minutesLeft
        // Three minutes at 4 m/s, 720 m of the 2 km, each fix with its satellite time a second on.
        val t0 = System.currentTimeMillis()
        for (i in 0 until 180) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            vm.guidance.onLocation(TestDrive.location(i * 4.0, speed = 4f).apply { time = t0 + i * 1000L }, DriveMode.GPS)
        }
        assertFalse(vm.guidance.navigator.tripFinished)
        assertTrue(vm.schedule!!.minutesLeft <= atStart - 2)
    }
}
