package app.ui2

import android.app.Application
import android.os.Looper
import app.update.UpdateManager
import backend.BackendServer
import backend.LoopbackBackend
import app.update.UpdateUtils
import app.update.parseVersion
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.goOnline
import testsupport.forgetViewModelFactory

/** The app's start-up steps (StartupWorker), run by MainActivity: online, the update check fetches the manifest and keeps it as the latest version. */
@RunWith(RobolectricTestRunner::class)
class StartupStepsTest {
    @get:Rule val backend = LoopbackBackend()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun onlineTheStartRunsTheUpdateCheck() {
        goOnline()
        forgetViewModelFactory()
        // The manager binds its context once per process.
        UpdateManager.appContext = null
        // The update host announces a version only when it has an APK to offer.
        val apk = File.createTempFile("update", ".apk").apply { writeBytes(ByteArray(1000)) }
        val updates = BackendServer.start(0, apk = apk)
        System.setProperty("updates.url", "http://127.0.0.1:${updates.port}")
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val store = Store(app)
            val deadline = System.currentTimeMillis() + 10_000
            while (store.updateManifest == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val latest = UpdateUtils.parseVersion(store.updateManifest!!)
            assertNotNull(latest)
            assertEquals(latest, UpdateManager.latestVersion)
        } finally {
            updates.stop()
            apk.delete()
        }
    }
}
