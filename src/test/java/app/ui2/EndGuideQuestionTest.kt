/*
 * Checks that a request to end the drive asks nothing while no drive runs, and asks in a dialog
 * once one does. The activity starts with the end request and an empty store, and the view model's
 * endAsk must stay false. A short two-stop route is then driven, and the same request arrives
 * again as a new intent. The dialog's "Termina" must bring the drive back to HOME and clear
 * endAsk.
 */
package app.ui2

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.DriveViewModel
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testsupport.startDrive
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/** The navigation notification's "Termina" asks on the map whether to end the drive; "Termina" ends it. */
@RunWith(RobolectricTestRunner::class)
class EndGuideQuestionTest {
    @Test fun theNotificationsEndAsksThenEndsTheDrive() {
        // Drop the cached view-model factory so this test gets a fresh DriveViewModel.
        forgetViewModelFactory()
        // Setup is marked done and no turno is stored, so the start lands on the app and not on
        // setup.
        Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
        val started = Robolectric.buildActivity(MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END)).setup()
        val screen = Screen(started.get().window.decorView)
        val vm = ViewModelProvider(started.get())[DriveViewModel::class.java]
        // No drive yet: the map opens and asks nothing.
        assertEquals(false, vm.endAsk.value)
        val route = RouteData(
            ref = "LX9", title = "LX9 Prova", path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6754)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("c", "Capolinea", 45.6754, 9.60)),
        )
        screen.startDrive(vm, route)
        screen.waitFor { "Bandierina" in it }
        // newIntent delivers the request to the running activity, this time with a drive under
        // way.
        started.newIntent(Intent(MainActivity.ACTION_ASK_END))
        screen.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog has its own window, outside the activity's decor view, so it gets its own
        // Screen.
        val question = Screen(ShadowDialog.getLatestDialog().window!!.decorView)
        question.waitFor { "Termina la guida" in it && "Annulla" in it }
        question.tap("Termina")
        screen.waitFor { vm.uiState.value.mode == DriveMode.HOME }
        // Ending through the dialog also clears the pending question.
        assertEquals(false, vm.endAsk.value)
    }
}
