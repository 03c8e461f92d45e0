/*
 * Composes RoutePreparingScreen at a fixed progress of 2250 m, with route info for line LS01 that
 * names five stops. The screen's view model comes from the activity, and the test then waits until
 * the heading, the current stage and the count of stops passed are all on screen.
 */
package app.map

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.ViewModelProvider
import app.drive.DriveViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory

/** The preparing screen halfway through (2250 m of 4500): its heading, stage and stops passed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class RoutePreparingTest {
    @Test fun halfwayShowsTheSnappingStageAndTheStopsPassed() {
        forgetViewModelFactory()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The view model is scoped to this activity, so the screen and the test share the same
        // instance.
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        // Five stop names set the total in "4 FERMATE SU 5", and the ref LS01 appears in the
        // heading.
        val info = RouteInfo(
            "LS01", listOf("Bergamo Stazione", "Bergamo Porta Nuova", "Seriate Centro", "Seriate Via Roma", "Pedrengo Piazza"),
            null, null, 12.3,
        )
        activity.setContent {
            BoxWithConstraints {
                RoutePreparingScreen(
                    0, LocalDensity.current, info, 2250.0, 1f, vm, mutableLongStateOf(0L), mutableStateOf(""), arrayOf("", ""),
                ).invoke(this)
            }
        }
        // waitFor polls the shown texts until all three strings are present together.
        Screen(activity.window.decorView).waitFor {
            "PREPARO IL PERCORSO · LS01" in it && "Aggancio il tracciato all'asfalto" in it && "4 FERMATE SU 5" in it
        }
    }
}
