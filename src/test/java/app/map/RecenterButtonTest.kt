package app.map

import backend.LoopbackBackend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.shortLine
import testsupport.startDrive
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
        screen.startDrive(vm, shortLine())
        screen.waitFor { "La fermata \u00e8 qui" in it && "Elenco fermate" in it && "Fermate" in it && "Ricentra" !in it }
        vm.setFollowMode(false)
        screen.tap("Ricentra")
        screen.waitFor { "Ricentra" !in it }
        assertTrue(vm.followMode.value)
    }
}
