package app.map

import app.drive.DriveMode
import app.drive.JourneyPhase
import app.drive.RouteState
import backend.LoopbackBackend
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.startOnMap

/**
 * The drive's map buttons (A12) drawn by the first commit's icon contents: the stop flag beside
 * "Bandierina" (MessageContent), the stop list icon beside "Fermate" (MapLabelsContent); once the
 * driver has moved the map away, "Ricentra" (MapLabelsContent) follows the bus again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class RecenterButtonTest {
    @get:Rule val backend = LoopbackBackend()

    @Test fun ricentraFollowsTheBusAgain() {
        val (_, screen, vm) = startOnMap()
        val data = RouteData(
            ref = "LX9", title = "LX9 Prova", path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Capolinea", 45.6727, 9.60)),
        )
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = data)) }
        screen.tap("Avvia")
        screen.waitFor { "La fermata \u00e8 qui" in it && "Elenco fermate" in it && "Fermate" in it && "Ricentra" !in it }
        vm.setFollowMode(false)
        screen.tap("Ricentra")
        screen.waitFor { "Ricentra" !in it }
        assertTrue(vm.followMode.value)
    }
}
