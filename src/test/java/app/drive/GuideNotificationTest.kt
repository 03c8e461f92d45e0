/*
 * Drives a test view model north along a route with one GPS fix per simulated second, then reads
 * the notification text published in StateFlows.notif. The loop advances the main looper a second
 * before each fix, and the final idle lets pending work publish the text before the assertions
 * run. Switching to HOME must clear the notification.
 */
package app.drive

import android.os.Looper
import app.guidance.DriveMode as FixMode
import app.nav.StateFlows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testsupport.TestDrive

/** The navigation notification's text follows the drive (GuideSummaryBuilder). */
@RunWith(RobolectricTestRunner::class)
class GuideNotificationTest {
    @Test fun theNotificationNamesTheNextStopAndTheLine() {
        val route = TestDrive.northRoute("LS01", 1400, 700)
        val vm = TestDrive.newViewModel()
        vm.updateState { copy(mode = DriveMode.DRIVING, phase = JourneyPhase.DRIVING, trip = trip.copy(route = route)) }
        // A second apart at 12.5 m/s, past the first stop.
        var north = 0.0
        // North runs over 0, 12.5, … 100 inclusive, giving nine fixes 12.5 m apart; at one per
        // second this matches the 12.5 m/s speed each fix reports.
        while (north <= 100.0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            vm.onLocation(TestDrive.location(north, speed = 12.5f), FixMode.GPS, System.currentTimeMillis())
            north += 12.5
        }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = StateFlows.notif.value
        assertTrue("$shown", shown.title.startsWith("Prossima: Fermata B"))
        assertTrue("$shown", shown.sub.startsWith("LS01 \u2192 Fermata"))
        // Going home takes another idle before the notification reads null.
        vm.updateState { copy(mode = DriveMode.HOME, phase = JourneyPhase.HOME) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, StateFlows.notif.value)
    }
}
