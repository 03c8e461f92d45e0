package app.ui2

import android.app.Application
import android.os.Looper
import app.update.UpdateManager
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.goOnline
import testsupport.forgetViewModelFactory

/** The app's start-up steps (StartupWorker), run by MainActivity: online, the update check binds the update manager. */
@RunWith(RobolectricTestRunner::class)
class StartupStepsTest {
    @get:Rule val backend = LoopbackBackend()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun onlineTheStartRunsTheUpdateCheck() {
        goOnline()
        forgetViewModelFactory()
        // The manager binds its context once per process.
        UpdateManager.appContext = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 10_000
        while (UpdateManager.appContext == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertSame(app, UpdateManager.appContext)
    }
}
