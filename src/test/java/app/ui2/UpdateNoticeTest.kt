/*
 * Starts MainActivity with setup already done, then pushes an "available" state into
 * UpdateManager's shared state and waits for the home to show the notice. UpdateManager.state is
 * shared across tests, so it is reset after each one.
 */
package app.ui2

import androidx.test.core.app.ApplicationProvider
import app.update.UpdateManager
import app.update.UpdateUiState
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.After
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

/** A new version on offer shows at the head of the home's list (HomeListContent, ComposeLambda kind 5). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class UpdateNoticeTest {
    /**
     * Marks setup done before the activity is built, so the start goes to home rather than the
     * intro.
     */
    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).setupDone()
    }

    /**
     * Puts back an empty UpdateUiState so later tests do not see this offer.
     */
    @After fun noOffer() {
        UpdateManager.state.value = UpdateUiState()
    }

    @Test fun anOfferedVersionShowsItsNoticeOnTheHome() {
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
        // Set after the activity is up, so the home must react to the change rather than read it
        // at start.
        UpdateManager.state.value = UpdateUiState(state = "available", versionName = "3.7.0", notes = listOf("Mappe pi\u00f9 veloci"))
        screen.waitFor { "Nuova versione 3.7.0" in it }
        val shown = screen.texts()
        // The list's text is the failure message, showing what was on screen.
        assertTrue(shown.toString(), listOf("AGGIORNAMENTO", "Mappe pi\u00f9 veloci", "Aggiorna", "Pi\u00f9 tardi").all(shown::contains))
    }
}
