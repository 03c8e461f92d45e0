/*
 * Drives a short route through the test view model and checks that choosing a later stop changes
 * which stop counts as next. The first test presses and holds a stop row in the stop list through
 * its semantics action, then checks the spoken confirmation, the query text, and that later fixes
 * keep that stop. The second test calls StopSelectAction directly while fixes are fed, and checks
 * the announcements.
 */
package app.map

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.guidance.RouteTrack
import backend.LoopbackBackend
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.TestDrive
import testsupport.semanticsNodes
import testsupport.startDrive
import testsupport.startOnMap
import testsupport.voiceVolumeUp
import java.time.Duration

/** The route sheet's long press on a stop makes it the next one: shown, said, and kept by the fixes that follow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class StopSelectTest {
    /**
     * Each test gets its own backend through the rule.
     */
    @get:Rule val backend = LoopbackBackend()

    @Test fun aLongPressedLaterStopIsTheNextOneFromThenOn() {
        // The volume is set before the drive starts.
        voiceVolumeUp()
        // 900 m north from Treviolo, a stop every 300 m.
        val data = RouteData(
            ref = "LX9", title = "LX9 Prova", path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6781)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Seconda", 45.6727, 9.60), Stop("c", "Terza", 45.6754, 9.60), Stop("d", "Capolinea", 45.6781, 9.60)),
        )
        val (_, screen, vm) = startOnMap()
        screen.startDrive(vm, data)
        screen.waitFor { "Bandierina" in it }
        val track = RouteTrack(data)
        // driveAlong returns the offset it reached, and the second leg continues from there.
        val at = TestDrive.driveAlong(vm, track, 0.0, 60.0, 10f)
        // After 60 m the next stop shown is Seconda, 300 m on, and Terza is not yet visible.
        screen.waitFor { "Seconda" in it && "Terza" !in it }
        screen.tap("Elenco fermate")
        screen.waitFor { "Terza" in it }
        // The text node only carries the label. Walking up its parents finds the first ancestor
        // with a long-click action, which is the row that takes the press.
        val row = semanticsNodes(screen.root).filter { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text } == "Terza" }
            .firstNotNullOf { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null } }
        // The long-click action is invoked directly, as a press and hold on the row would.
        row.config[SemanticsActions.OnLongClick].action!!()
        screen.idle(Duration.ZERO)
        // The message prints everything spoken, so a failure shows what was said instead.
        assertTrue(TestDrive.spoken(vm).toString(), "Fermata impostata: Terza" in TestDrive.spoken(vm))
        assertEquals("Prossima fermata: Terza", vm.query.value)
        screen.tap("Termina la guida")
        screen.waitFor { "Terza" in it && "Seconda" !in it }
        // The fixes that follow count on from the chosen stop, not from the one the bus passed by.
        TestDrive.driveAlong(vm, track, at, at + 60.0, 10f)
        // Index 2 is Terza in the stop list, which counts from Prima at 0.
        assertEquals(2, vm.navigator.stopIndex)
        screen.waitFor { "Terza" in it && "Seconda" !in it }
    }

    @Test fun theStopTrackerSkipsTheStopsBeforeTheChosenOneAndAnnouncesItsArrival() {
        // 2.1 km due north, a stop every 700 m; B is left out by choosing C at 100 m.
        val vm = TestDrive.newViewModel()
        vm.guidance.start(TestDrive.northRoute("LT2", 2100, 700), null)
        val said = ArrayList<String>()
        var north = 0.0
        // Steps of 12.5 m land exactly on 100 m, so the selection fires once. The last fix is at
        // 1412.5 m, just past C at 1400 m.
        while (north <= 1420.0) {
            if (north == 100.0) StopSelectAction(View(RuntimeEnvironment.getApplication()), vm, 2)()
            TestDrive.feed(vm, north)
            // Each phrase is recorded once, in the order it was first spoken.
            TestDrive.spoken(vm).forEach { if (it !in said) said.add(it) }
            north += 12.5
        }
        assertTrue(said.toString(), "Fermata: FERMATA C" in said && said.none { "FERMATA B" in it })
    }
}
