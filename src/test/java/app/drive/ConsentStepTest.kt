/*
 * Starts MainActivity with setup done but consent not yet given, then taps the consent step's
 * button. It checks that the consent is stored and that the activity asked for fine and then
 * coarse location, in that order.
 */
package app.drive

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Screen
import testsupport.forgetViewModelFactory

/** The last setup step's "Attiva posizione e notifiche" asks for the location, records the consent and goes home. */
@RunWith(RobolectricTestRunner::class)
class ConsentStepTest {
    @Test fun allowingAsksForTheLocationAndRecordsTheConsent() {
        forgetViewModelFactory()
        val store = Store(ApplicationProvider.getApplicationContext())
        // These store values are written before the activity starts, so it opens on the consent
        // step rather than on the earlier setup screens.
        store.apply { onboardingDone = true; lastSeenVer = 114; driverName = "10234"; consentDone = false; turnoJson = null }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity.window.decorView)
        // the feature rows (TitledIconContent) say what the location is for
        screen.waitFor { "La freccia sulla strada" in it && "Anche a schermo spento" in it }
        screen.tap("Attiva posizione e notifiche")
        // Waits until the step's title has gone, which means the app has left the step.
        screen.waitFor { "Posizione e notifiche" !in it }
        assertTrue(store.consentDone)
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked)
    }
}
