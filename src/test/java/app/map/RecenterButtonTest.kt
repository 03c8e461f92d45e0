package app.map

import androidx.compose.runtime.mutableStateOf
import app.guidance.RouteTrack
import app.ui2.MotionState
import app.ui2.restoreFollow
import backend.LoopbackBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import testsupport.TestDrive
import testsupport.shortLine
import testsupport.startDrive
import testsupport.startOnMap
import testsupport.findMap

/**
 * The drive's map buttons drawn by the icon contents: the stop flag beside
 * "Bandierina" (MessageContent), the stop list icon beside "Fermate" (MapLabelsContent); once the
 * driver has moved the map away, "Ricentra" (MapLabelsContent) follows the bus again; in the
 * overview, "Chiudi panoramica" leaves it (TrackingAction kind 11; no file turns the overview on).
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

    @Test fun chiudiPanoramicaLeavesTheOverview() {
        val (_, screen, vm) = startOnMap()
        screen.startDrive(vm, shortLine())
        screen.waitFor { "Fermate" in it && "Chiudi panoramica" !in it }
        vm.setOverview(true)
        screen.tap("Chiudi panoramica")
        screen.waitFor { "Chiudi panoramica" !in it }
        assertFalse(vm.overview.value)
    }

    /** Each frame the camera, following, moves with the engine's fixes: it ends near the last. */
    @Test fun theCameraFollowsTheFixes() {
        val (activity, screen, vm) = startOnMap()
        val line = shortLine()
        screen.startDrive(vm, line)
        screen.waitFor { "Fermate" in it && "Ricentra" !in it }
        val track = RouteTrack(line)
        TestDrive.driveAlong(vm, track, 0.0, 250.0, 10f)
        screen.idle(Duration.ofSeconds(2))
        val centre = findMap(activity.window.decorView)!!.getMapboxMap().cameraState.center
        assertEquals(track.pointAtOffset(250.0).lat, centre.latitude(), 30 * TestDrive.DEG_PER_M)
        assertEquals(track.pointAtOffset(250.0).lng, centre.longitude(), 30 * TestDrive.DEG_PER_EAST_M)
    }

    /** After the driver's move the map follows the bus again 15 s on while it moves (DelayedFlagCoroutine kind 0), never while parked. */
    @Test fun followingComesBackFifteenSecondsOnWhileMoving() = runTest {
        val follow = mutableStateOf(false)
        launch { restoreFollow(follow, mutableStateOf(MotionState.MOVING)) }
        advanceTimeBy(14_999L)
        runCurrent()
        assertFalse(follow.value)
        advanceTimeBy(2L)
        runCurrent()
        assertTrue(follow.value)
        val parked = mutableStateOf(false)
        restoreFollow(parked, mutableStateOf(MotionState.PARKED))
        assertFalse(parked.value)
    }
}
