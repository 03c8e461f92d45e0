package app.guidance

import android.app.Application
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.drive.DriveViewModel
import it.arriva.pilot.data.RouteCam
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The trip's spoken alerts, fed by the guidance engine a fix a second. */
@RunWith(RobolectricTestRunner::class)
class TripAlertsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val degPerM = 1.0 / 111_132.0

    // 2 km due north, a stop every 500 m, a 50 km/h speed camera at 1 km.
    private val route = RouteData(
        ref = "LT1", path = listOf(listOf(9.60, 45.60), listOf(9.60, 45.60 + 2000 * degPerM)),
        stops = (0..4).map { Stop("s$it", "FERMATA ${'A' + it}", 45.60 + it * 500 * degPerM, 9.60) },
        cams = listOf(RouteCam("speed", 45.60 + 1000 * degPerM, 9.60, 1000.0, 50)),
    )

    @Test fun aSpeedCameraAheadIsSaidAndShownOnTheChip() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.guidance.start(route, null)
        val said = LinkedHashSet<String>()
        var north = 0.0
        while (north <= 900.0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            vm.guidance.onLocation(Location("gps").apply {
                latitude = 45.60 + north * degPerM; longitude = 9.60
                accuracy = 5f; speed = 12.5f; bearing = 0f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1_000_000L
            }, DriveMode.GPS)
            val queue = vm.speaker.queue
            synchronized(vm.speaker) { queue.heldUtterance?.let { said.add(it.text) }; queue.utterances.forEach { said.add(it.text) } }
            north += 12.5
        }
        assertTrue(said.toString(), said.any { it.startsWith("Autovelox, limite 50, tra ") && it.endsWith(" metri") })
        val chip = vm.guidance.navigator.navState.tripState.value?.text.orEmpty()
        assertTrue(chip, chip.startsWith("Autovelox 50 \u00b7 ") && chip.endsWith(" m"))
    }
}
