package app.ui2

import app.drive.DriveMode
import app.drive.JourneyPhase
import app.drive.RouteState
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.startOnMap

/** The preview's "Dettagli" shows the route inline; the drive's "Fermate" opens the route sheet over the map: the route's stops with their times; "Termina la guida" folds it away. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class RouteSheetTest {
    @Test fun fermateOpensTheRouteSheetAndTheEndButtonClosesIt() {
        val (_, screen, vm) = startOnMap()
        val route = RouteData(
            ref = "LX9", line = "LX9", title = "Bergamo - Seriate",
            path = listOf(listOf(9.66, 45.69), listOf(9.68, 45.69), listOf(9.72, 45.68)),
            stops = listOf(Stop("a", "Porta Nuova", 45.69, 9.66), Stop("b", "Campagnola", 45.69, 9.68), Stop("c", "Seriate Centro", 45.68, 9.72)),
            departure = "08:00", arrival = "08:20",
        )
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = route, departure = "08:00", arrival = "08:20")) }
        // Off the drive the same route shows inline, its close hides it.
        screen.tap("Dettagli")
        screen.waitFor { "Fermate e orari" in it && "Campagnola" in it }
        screen.tap("Chiudi fermate e orari")
        screen.waitFor { "Fermate e orari" !in it }
        screen.tap("Avvia")
        screen.waitFor { "Bandierina" in it }
        // The button's icon: the speed sign counts the stops left under its own "Fermate".
        screen.tap("Elenco fermate")
        screen.waitFor { texts -> texts.any { it.startsWith("Andata \u00b7 3 fermate") } && "Campagnola" in texts && "08:20" in texts }
        screen.tap("Termina la guida")
        screen.waitFor { texts -> texts.none { it.startsWith("Andata \u00b7 3 fermate") } }
        assertEquals(false, vm.stopListOpen.value)
    }
}
