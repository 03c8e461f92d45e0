/*
 * Drives DriveTelemetry against the loopback backend with WorkManager in its synchronous test
 * mode. One test seeds a waiting .nl2 file, runs init and follows the unique work "nl2" until the
 * backend holds the whole file. The other ends a drive and checks that its file is queued but that
 * the worker asks to retry. Before each test the active network reports internet and unmetered
 * capabilities and the app is marked as in the background. Afterwards the compiled default flags
 * are restored, since FeatureConfig.current is process-wide and init replaces it.
 */
package app.netlog

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.guidance.FeatureConfig
import app.guidance.Flags
import app.session2.ForegroundTracker
import backend.LoopbackBackend
import it.arriva.pilot.work.Nl2Worker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The telemetry's start-up (flags fetched, waiting drives queued as "nl2") and its chunked upload to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TelemetryUploadTest {
    @get:Rule val backend = LoopbackBackend()
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read resolves the folder again and creates it before any file is written
     * into it.
     */
    private val dir get() = DriveTelemetry.storageDir(app).apply { mkdirs() }

    /**
     * Robolectric's shadows make the active network report internet and unmetered capabilities, so
     * code that checks them sees a usable link.
     */
    @Before fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // In the background: the uploads do not run while the app is in use.
        ForegroundTracker.isForegroundFlow.value = false
    }

    @After fun compiledFlags() {
        FeatureConfig.current = Flags.DEFAULT
    }

    @Test fun atStartTheServedFlagsApplyAndAWaitingDriveGoesUpInChunks() {
        // Varied bytes, so a chunk lost, repeated or misplaced breaks the byte-for-byte comparison
        // with what the backend received.
        val data = ByteArray(300_000) { (it % 253).toByte() }
        File(dir, "d1.nl2").writeBytes(data)
        // Clears the once-only guard so init runs its start-up again in this test.
        DriveTelemetry.onceFlag.set(false)
        DriveTelemetry.init(app)
        // Waits on an empty task queued behind init's work on ioExecutor; the flag check below
        // relies on that work having finished.
        DriveTelemetry.ioExecutor.submit {}.get()
        assertTrue(FeatureConfig.current.navlog2)

        val wm = WorkManager.getInstance(app)
        val work = wm.getWorkInfosForUniqueWork("nl2").get().single()
        // The test driver marks the work's constraints met so it can run now; the loop then polls
        // for up to 15 seconds until it has succeeded.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        val deadline = System.currentTimeMillis() + 15_000
        while (wm.getWorkInfoById(work.id).get()!!.state != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < deadline) Thread.sleep(100)

        // The backend keys the upload by the file's base name, d1; after a finished upload the
        // local file is gone.
        assertArrayEquals(data, backend.server.telemetry["d1"]!!.toByteArray())
        assertTrue("d1" in backend.server.telemetryDone)
        assertFalse(File(dir, "d1.nl2").exists())
        // Every chunk is counted against the day's quota (arriva_nl2).
        assertEquals(300_000L, app.getSharedPreferences("arriva_nl2", 0).getLong("bytes", 0L))
    }

    @Test fun aDriveThatEndsIsQueuedAsNl2AndHeldForAWhile() {
        // Telemetry is expected only with navlog2 on; copy keeps every other flag as it is.
        FeatureConfig.current = FeatureConfig.current.copy(navlog2 = true)
        DriveTelemetry.start(app, SessionInfo("d2", "line", 0L, RouteOptions("none")))
        DriveTelemetry.stopSafely("drive-end")
        // The session ends once its sensors have stopped; then the drive's end is handed on.
        val wm = WorkManager.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        // The work is queued after stopSafely returns, not within it, so this polls for up to 10
        // seconds.
        while (wm.getWorkInfosForUniqueWork("nl2").get().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(File(dir, "d2.nl2").exists())
        assertEquals(1, wm.getWorkInfosForUniqueWork("nl2").get().size)
        // Right after a drive the upload holds (the worker retries later) and the file stays.
        val result = runBlocking { TestListenableWorkerBuilder<Nl2Worker>(app).build().doWork() }
        assertEquals(ListenableWorker.Result.retry(), result)
        assertTrue(File(dir, "d2.nl2").exists())
    }
}
