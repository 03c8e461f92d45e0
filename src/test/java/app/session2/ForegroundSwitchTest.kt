package app.session2

import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import it.arriva.pilot.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app leaving and coming back to the foreground, as the process lifecycle tells it (NavCollector kind 8). */
@RunWith(RobolectricTestRunner::class)
class ForegroundSwitchTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /** The flag is the process's: the next test starts in the background. */
    @After fun background() { ForegroundTracker.isForegroundFlow.value = false }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun navlogStates(): List<WorkInfo.State> {
        val wm = WorkManager.getInstance(ctx)
        val deadline = System.currentTimeMillis() + 5_000
        var states = wm.getWorkInfosForUniqueWork("navlog").get().map { it.state }
        while (states.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            states = wm.getWorkInfosForUniqueWork("navlog").get().map { it.state }
        }
        return states
    }

    @Test fun inTheBackgroundTheLogIsLeftToItsUploadWorkWhichTheForegroundCancels() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The system creates the app's providers as it starts: androidx.startup's, which starts the
        // process lifecycle that tells foreground from background.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "it.arriva.pilot.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(ForegroundTracker.isForeground())

        activity.pause().stop()
        idle()
        assertFalse(ForegroundTracker.isForeground())
        // What the log holds goes to the background upload, which waits for a network.
        assertTrue(navlogStates().toString(), WorkInfo.State.ENQUEUED in navlogStates())

        activity.start().resume()
        idle()
        assertTrue(ForegroundTracker.isForeground())
        // Back in the foreground the app's own loop sends the log: the work is cancelled.
        assertTrue(navlogStates().toString(), navlogStates().all { it == WorkInfo.State.CANCELLED })
    }
}
