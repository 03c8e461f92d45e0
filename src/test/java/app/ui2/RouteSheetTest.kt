package app.ui2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import app.drive.Cabin
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.RouteState
import app.drive.TripState
import app.guidance.Vehicle
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Screen
import testsupport.forgetViewModelFactory

/** The route sheet over the map (the deviation screen's map panel): the route's stops, then "Termina la guida" folds it away. */
@RunWith(RobolectricTestRunner::class)
class RouteSheetTest {
    @Test fun theSheetListsTheStopsAndTheEndButtonClosesIt() {
        forgetViewModelFactory()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val route = RouteData(
            ref = "LX9", line = "LX9", title = "Bergamo - Seriate",
            path = listOf(listOf(9.66, 45.69), listOf(9.68, 45.69), listOf(9.72, 45.68)),
            stops = listOf(Stop("a", "Porta Nuova", 45.69, 9.66), Stop("b", "Campagnola", 45.69, 9.68), Stop("c", "Seriate Centro", 45.68, 9.72)),
            departure = "08:00", arrival = "08:20",
        )
        val ui = mutableStateOf(MapUiState(route = RouteState(data = route, departure = "08:00", arrival = "08:20"), trip = TripState(stopIndex = 1)))
        val cabin = mutableStateOf(Cabin(0f, false, true, Vehicle.DEFAULT))
        val open = mutableStateOf(true)
        val expanded = mutableStateOf(false)
        activity.setContent {
            Box { if (open.value) DeviationScreenLambda(vm, ui, cabin, open, expanded, 0)(null, currentComposer, 0) }
        }
        val screen = Screen(activity.window.decorView)
        screen.waitFor { texts -> texts.any { it.startsWith("Andata \u00b7 3 fermate") } && "Campagnola" in texts && "08:20" in texts }
        screen.tap("Termina la guida")
        screen.waitFor { !open.value }
        assertEquals(true, expanded.value)
    }
}
