package app.ui2

import androidx.test.core.app.ApplicationProvider
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.MiddayClock
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.goOnline
import testsupport.setupDone

/**
 * The destination's direct runs in the home's search, from the stand-in backend, are drawn by
 * RunCardContent: an urban line as its summary (its badge, name and operator, "corse frequenti"),
 * without times; an extra-urban run with its line, times and the stop where it arrives, which opens its route preview.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DirectRunCardTest {
    @get:Rule val backend = LoopbackBackend()
    // The backend's runs are those of the next hours: at midday both lines to Seriate run.
    @get:Rule val clock = MiddayClock()

    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).setupDone()
        goOnline()
    }

    @Test fun urbanSummaryAndExtraurbanRunCard() {
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
        screen.tap("Cerca")
        screen.type("Portami a", "seriate")
        screen.tap("Seriate Centro")
        screen.waitFor { "Urbane" in it && "Ospedale - Seriate" in it }
        assertTrue(screen.texts().toString(), "Brescia Mobilit\u00e0" in screen.texts() && screen.texts().none { it.matches(Regex("\\d\\d:\\d\\d")) })
        screen.tap("Extraurbane")
        screen.waitFor { shown -> "LS01" in shown && shown.any { it.matches(Regex("\\d\\d:\\d\\d")) } }
        // A run chosen goes on to its route preview on the map (startRun)
        screen.tap("LS01")
        screen.waitFor { "Avvia" in it }
    }
}
