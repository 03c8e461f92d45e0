package app.guidance

import android.app.Application
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.drive.DriveViewModel
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stop tracker's announcements, fed by the guidance engine a fix a second. */
@RunWith(RobolectricTestRunner::class)
class StopAnnouncementsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val degPerM = 1.0 / 111_132.0

    // 2.1 km due north, a stop every 700 m.
    private val route = RouteData(
        ref = "LT2", path = listOf(listOf(9.60, 45.60), listOf(9.60, 45.60 + 2100 * degPerM)),
        stops = (0..3).map { Stop("s$it", "FERMATA ${'A' + it}", 45.60 + it * 700 * degPerM, 9.60) },
    )

    /** Drives [route] north at 12.5 m/s up to [until] metres; what the speaker was given, in order. */
    private fun drive(route: RouteData, until: Double): List<String> {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.guidance.start(route, null)
        val said = ArrayList<String>()
        var north = 0.0
        while (north <= until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            vm.guidance.onLocation(Location("gps").apply {
                latitude = 45.60 + north * degPerM; longitude = 9.60
                accuracy = 5f; speed = 12.5f; bearing = 0f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1_000_000L
            }, DriveMode.GPS)
            val queue = vm.speaker.queue
            synchronized(vm.speaker) {
                (listOfNotNull(queue.heldUtterance) + queue.utterances).forEach { if (it.text !in said) said.add(it.text) }
            }
            north += 12.5
        }
        return said
    }

    @Test fun theNextStopIsAnnouncedFromAfarThenAtTheStopOnce() {
        val said = drive(route, 760.0)
        assertTrue(said.toString(), said.any { it.startsWith("Prossima fermata: FERMATA B, tra ") && it.endsWith(" metri") })
        assertTrue(said.toString(), "Fermata: FERMATA B" in said)
        // The engine's own cue for the same stop stays quiet: one notice from afar, one at the stop.
        assertTrue(said.toString(), said.count { "FERMATA B" in it || "Fermata B" in it } == 2)
    }

    @Test fun aRunLeftTenMinutesLateIsToldItsDelayOnTheLine() {
        val dep = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -10) }
        val said = drive(route.copy(departure = "%02d:%02d".format(dep.get(java.util.Calendar.HOUR_OF_DAY), dep.get(java.util.Calendar.MINUTE))), 300.0)
        assertTrue(said.toString(), said.any { Regex("Sei in ritardo di 1[01] minuti").matches(it) })
    }
}
