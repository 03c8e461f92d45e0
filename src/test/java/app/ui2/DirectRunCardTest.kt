package app.ui2

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveViewModel
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Store
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/**
 * A7: the destination's direct runs in the home's search are drawn by RunCardContent: an urban
 * line as its summary (its badge, name and operator, "corse frequenti"), without times.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class DirectRunCardTest {
    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).setupDone()
    }

    @Test fun anUrbanLineShowsItsSummary() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity.window.decorView)
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        // The answer planTo keeps for "Seriate Centro": one urban line, one extra-urban run.
        vm.updateState {
            copy(home = home.copy(
                planTo = "Seriate Centro",
                planLines = listOf(Run(ref = "1", desc = "Ospedale - Seriate", depTime = "07:30", arrTime = "07:48", alight = "Seriate Centro", urban = true)),
                planRuns = listOf(Run(ref = "LS01", desc = "Treviolo - Pedrengo", depTime = "07:40", arrTime = "08:02", alight = "P.zza Seriate")),
            ))
        }
        screen.tap("Cerca")
        screen.waitFor { "Urbane" in it && "Ospedale - Seriate" in it }
        assertTrue(screen.texts().toString(), "Brescia Mobilit\u00e0" in screen.texts() && "07:30" !in screen.texts())
    }
}
