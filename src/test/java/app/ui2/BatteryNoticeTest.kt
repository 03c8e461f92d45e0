/*
 * Opens MainActivity on the home with setup done and notifications granted, and checks the battery
 * notice's two buttons. "Consenti" must start the system request to ignore battery optimisations
 * for this package. "Più tardi" must remove the card and set battCardDone in Store, so a new
 * activity built with a fresh view-model factory does not show the card again.
 */
package app.ui2

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/**
 * With the app under battery optimisation the home shows the battery notice (ListSectionLambda
 * kind 2): "Consenti" asks the system for the exemption, "Più tardi" puts the card away for good.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class BatteryNoticeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Same application-context Store the activity uses; the test reads battCardDone from it after
     * the tap.
     */
    private val store = Store(app)

    @Before fun setUp() {
        forgetViewModelFactory()
        store.setupDone()
        // Notifications allowed: their banner, with its own "Consenti", stays away.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun start() = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

    @Test fun allowAsksForTheExemption() {
        val screen = start()
        screen.waitFor { "Tieni l'app sempre attiva" in it }
        screen.tap("Consenti")
        val asked = shadowOf(app).nextStartedActivity
        // The request names the app itself through a package: data URI.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", asked.action)
        assertEquals("package:" + app.packageName, asked.dataString)
    }

    @Test fun laterPutsTheCardAwayForGood() {
        val screen = start()
        screen.waitFor { "Tieni l'app sempre attiva" in it }
        screen.tap("Più tardi")
        screen.waitFor { "Tieni l'app sempre attiva" !in it }
        assertTrue(store.battCardDone)
        // Dropping the cached factory makes the second activity build its view model anew, so the
        // card's absence must come from the stored flag.
        forgetViewModelFactory()
        val again = start()
        // Waits for the home's empty-shift text, so the card check below runs on a home that has
        // finished loading.
        again.waitFor { "Nessun turno" in it }
        assertFalse("Tieni l'app sempre attiva" in again.texts())
    }
}
