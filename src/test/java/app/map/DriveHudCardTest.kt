package app.map

import app.guidance.RouteTrack
import backend.LoopbackBackend
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.MiddayClock
import testsupport.TestDrive
import testsupport.startDrive
import testsupport.startOnMap

/** The drive's HUD card (A12): drawn on the drive panel, it names the next stop with its distance and follows the fixes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriveHudCardTest {
    @get:Rule val backend = LoopbackBackend()
    @get:Rule val clock = MiddayClock()

    private val line = RouteData(
        ref = "LX9", title = "LX9 Prova",
        path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727), listOf(9.60, 45.6754)),
        stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Seconda", 45.6727, 9.60), Stop("c", "Capolinea", 45.6754, 9.60)),
    )

    @Test fun theCardShowsTheNextStopAndMovesOnWithTheFixes() {
        val (_, screen, vm) = startOnMap()
        screen.startDrive(vm, line)
        screen.waitFor { "Bandierina" in it }
        val track = RouteTrack(line)
        TestDrive.driveAlong(vm, track, 0.0, 100.0, 10f)
        screen.waitFor { it.any { t -> t.startsWith("Prossima fermata \u00b7 Seconda \u00b7 ") && t.endsWith(" m") } }
        TestDrive.driveAlong(vm, track, 110.0, 420.0, 10f)
        screen.waitFor { it.any { t -> t.startsWith("Prossima fermata \u00b7 Capolinea \u00b7 ") } }
    }

    /** The engine feeds the card the maneuver ahead (TurnGuidance): within 400 m of the corner it shows the turn over the next stop. */
    @Test fun theCardShowsTheTurnAhead() {
        val corner = line.copy(
            path = line.path + listOf(listOf(9.6039, 45.6754), listOf(9.6077, 45.6754)),
            stops = line.stops.dropLast(1) + Stop("c", "Capolinea", 45.6754, 9.6077),
        )
        val (_, screen, vm) = startOnMap()
        screen.startDrive(vm, corner)
        screen.waitFor { "Bandierina" in it }
        TestDrive.driveAlong(vm, RouteTrack(corner), 0.0, 350.0, 10f)
        screen.waitFor { it.any { t -> t.startsWith("Svolta a destra \u00b7 Fermata Capolinea \u00b7 ") && t.endsWith(" m") } }
    }
}
