package app.drive

import android.app.Application
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.guidance.DriveMode as FixMode
import app.nav.StateFlows
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The navigation notification's text follows the drive (GuideSummaryBuilder). */
@RunWith(RobolectricTestRunner::class)
class GuideNotificationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val degPerM = 1.0 / 111_132.0

    @Test fun theNotificationNamesTheNextStopAndTheLine() {
        val route = RouteData(
            ref = "LS01", path = listOf(listOf(9.60, 45.60), listOf(9.60, 45.60 + 1400 * degPerM)),
            stops = (0..2).map { Stop("s$it", "FERMATA ${'A' + it}", 45.60 + it * 700 * degPerM, 9.60) },
        )
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.updateState { copy(mode = DriveMode.DRIVING, phase = JourneyPhase.DRIVING, trip = trip.copy(route = route)) }
        for (north in listOf(0.0, 100.0, 200.0)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            vm.onLocation(Location("gps").apply {
                latitude = 45.60 + north * degPerM; longitude = 9.60; accuracy = 5f; speed = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1_000_000L
            }, FixMode.GPS, System.currentTimeMillis())
        }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = StateFlows.notif.value
        assertTrue("$shown", shown.title.startsWith("Prossima: FERMATA B"))
        assertTrue("$shown", shown.sub.startsWith("LS01 \u2192 Fermata"))
        vm.updateState { copy(mode = DriveMode.HOME, phase = JourneyPhase.HOME) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, StateFlows.notif.value)
    }
}
