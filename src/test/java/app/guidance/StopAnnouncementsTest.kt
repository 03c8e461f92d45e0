package app.guidance

import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.RouteManeuver
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestDrive

/** The stop tracker's announcements, fed by the guidance engine a fix a second. */
@RunWith(RobolectricTestRunner::class)
class StopAnnouncementsTest {
    // A run left ten minutes ago stays on today in the first minutes after midnight too.
    @get:Rule val clock = testsupport.MiddayClock()

    // 2.1 km due north, a stop every 700 m.
    private val route = TestDrive.northRoute("LT2", 2100, 700)

    /** Drives [route] north at 12.5 m/s up to [until] metres; what the speaker was given, in order. */
    private fun drive(route: RouteData, until: Double): List<String> {
        val vm = TestDrive.newViewModel()
        vm.guidance.start(route, null)
        val said = ArrayList<String>()
        var north = 0.0
        while (north <= until) {
            TestDrive.feed(vm, north)
            TestDrive.spoken(vm).forEach { if (it !in said) said.add(it) }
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

    @Test fun aTurnOfTheLineIsAnnouncedOnceWithinTwoHundredMetres() {
        val said = drive(route.copy(maneuvers = listOf(RouteManeuver(s = 600.0, kind = "right", name = "Via Roma"))), 620.0)
        assertTrue(said.toString(), said.count { Regex("Tra (200|190) metri, svolta a destra su Via Roma").matches(it) } == 1)
    }
}
