/*
 * Tests the in-app update flow against a local BackendServer that serves a temporary data file
 * announcing versionCode 115 and a temporary APK of random bytes. The path is checkLatest, then
 * startDownload, which enqueues the unique "apk-download" work. The WorkManager test driver
 * releases that work, and the downloaded file is compared with the served one by SHA-256. install
 * then opens a package installer session. The installer's statuses arrive through UpdateReceiver
 * and become UpdateManager.state values. UpdateManager keeps static fields across tests, so
 * newProcess resets them and calls init again before each test.
 */
package it.arriva.pilot.work

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.update.UpdateManager
import app.update.UpdateUtils
import app.update.sha256
import backend.BackendServer
import it.arriva.pilot.update.UpdateReceiver
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.goOnline

/** In-app update: the stand-in's manifest, the "apk-download" work, the installer and its statuses. */
@RunWith(RobolectricTestRunner::class)
class ApkWorkerTest {
    /**
     * Server and files are created once for the class and shared by both tests.
     */
    companion object {
        private lateinit var server: BackendServer
        private lateinit var apk: File
        private lateinit var data: File

        @BeforeClass @JvmStatic fun startBackend() {
            apk = Files.createTempFile("update", ".apk").toFile()
            // The fixed seed gives the same 200,000 bytes on every run. Only their hash matters
            // below.
            apk.writeBytes(ByteArray(200_000).also { java.util.Random(3).nextBytes(it) })
            // The stand-in's data with a newer version than the app's build (114) announced.
            val root = Json.parseToJsonElement(BackendServer.DEFAULT_DATA.readText()).jsonObject
            // Map plus on the parsed object yields a new map with versionCode replaced, leaving
            // the rest of "app" and root as read.
            val app = JsonObject(root["app"]!!.jsonObject + ("versionCode" to JsonPrimitive(115)))
            // Root with "app" swapped for the modified object, written where the server reads its
            // data.
            data = Files.createTempFile("data", ".json").toFile().apply { writeText(JsonObject(root + ("app" to app)).toString()) }
            // Port 0 lets the server pick a free port, read back through server.port.
            server = BackendServer.start(0, data, apk)
            System.setProperty("updates.url", "http://127.0.0.1:${server.port}")
        }

        /**
         * Clearing updates.url keeps later test classes from reaching a stopped server.
         */
        @AfterClass @JvmStatic fun stopBackend() {
            server.stop()
            apk.delete()
            data.delete()
            System.clearProperty("updates.url")
        }
    }

    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    @Before fun newProcess() {
        // Online: the active network reaches the internet.
        goOnline()
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The manager binds its context once per process.
        UpdateManager.appContext = null
        UpdateManager.downloading = false
        UpdateManager.suspended = false
        UpdateManager.init(ctx)
    }

    /**
     * Delivers a status straight to a new receiver without going through the installer.
     */
    private fun status(code: Int) = UpdateReceiver().onReceive(ctx,
        Intent("it.arriva.pilot.UPDATE_STATUS").putExtra(PackageInstaller.EXTRA_STATUS, code))

    /** Runs the main looper and waits (real time: the worker runs on its own threads) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // After 20 seconds it gives up, and the next assertion fails on the last state seen.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // A final idle applies main-looper posts from the last step before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun anAnnouncedUpdateIsDownloadedVerifiedAndHandedToTheInstaller() {
        shadowOf(ctx.packageManager).setCanRequestPackageInstalls(true)
        // Reads the announcement from the local server, here versionCode 115.
        val v = runBlocking { UpdateManager.checkLatest(UpdateManager.store!!) }
        assertNotNull(v)
        UpdateManager.startDownload()
        assertEquals("downloading", UpdateManager.state.value.state)

        val wm = WorkManager.getInstance(ctx)
        // single() also asserts that exactly one unique work exists.
        val work = wm.getWorkInfosForUniqueWork("apk-download").get().single()
        // Without this the work stays enqueued and the wait below would time out.
        WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(work.id)
        waitFor { wm.getWorkInfoById(work.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(work.id).get()!!.state)

        // The file is located by version code, so v's code must match what the worker saved under.
        val file = UpdateManager.apkFileFor(ctx, v!!.versionCode)
        assertEquals(UpdateUtils.sha256(apk), UpdateUtils.sha256(file))
        assertEquals("ready", UpdateManager.state.value.state)

        UpdateManager.install(ctx, file, v)
        val installer = ctx.packageManager.packageInstaller
        val session = installer.mySessions.single()
        // The installer answers through the receiver the session was committed with.
        val answer = PendingIntent.getBroadcast(ctx, session.sessionId,
            Intent(ctx, UpdateReceiver::class.java).setAction("it.arriva.pilot.UPDATE_STATUS"),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_NO_CREATE)
        assertNotNull(answer)
        // A plain failure ends as state "error" with err "install".
        answer!!.send(ctx, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE))
        waitFor { UpdateManager.state.value.state == "error" }
        assertEquals("error" to "install", UpdateManager.state.value.let { it.state to it.err })

        // The other answers, as the update card shows them.
        status(PackageInstaller.STATUS_FAILURE_CONFLICT)
        assertEquals("conflict", UpdateManager.state.value.err)
        status(PackageInstaller.STATUS_FAILURE_INCOMPATIBLE)
        assertEquals("old", UpdateManager.state.value.err)
        // Aborted returns to "ready", keeping the file.
        status(PackageInstaller.STATUS_FAILURE_ABORTED)
        assertEquals("ready", UpdateManager.state.value.state)
        status(PackageInstaller.STATUS_FAILURE_INVALID)
        assertEquals("bad", UpdateManager.state.value.err)
        // Invalid sets err "bad" and deletes the downloaded file.
        assertTrue("an invalid package is not kept", !file.exists())
        // The installer asks for the driver's confirmation while the app shows: its screen opens.
        UpdateManager.notified = true
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        UpdateReceiver().onReceive(ctx, Intent("it.arriva.pilot.UPDATE_STATUS")
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(ctx as Application).nextStartedActivity.action)
        // Installed: the app tells it in its notification (id 43).
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        status(PackageInstaller.STATUS_SUCCESS)
        assertNotNull(shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(43))
    }

    @Test fun aSnoozedVersionStaysHiddenUntilANewerOneComes() {
        val v = runBlocking { UpdateManager.checkLatest(UpdateManager.store!!) }!!
        // publishState recomputes the state from the store and the last announcement.
        UpdateManager.publishState()
        assertEquals("available", UpdateManager.state.value.state)

        UpdateManager.snoozeUpdate()
        UpdateManager.publishState()
        // A snoozed version publishes an empty state and stores its version code.
        assertEquals("", UpdateManager.state.value.state)
        assertEquals(v.versionCode, UpdateManager.store!!.updateSnoozeVc)
        // A newer announcement is not covered by the snooze.
        UpdateManager.store!!.updateSnoozeVc = v.versionCode - 1
        UpdateManager.publishState()
        assertEquals("available", UpdateManager.state.value.state)
    }
}
