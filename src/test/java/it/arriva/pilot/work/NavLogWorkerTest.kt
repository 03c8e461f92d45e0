package it.arriva.pilot.work

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.drive.DriveViewModel
import app.drive.MemoryTrimCallbacks
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.crash.CrashReporter
import app.nav.NavLog
import it.arriva.pilot.data.Store
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicBoolean
import backend.BackendServer
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The navigation log's background upload (unique work "navlog") to the stand-in's POST /api/navlog,
 * and the crash reports that travel in it.
 */
@RunWith(RobolectricTestRunner::class)
class NavLogWorkerTest {
    companion object {
        private lateinit var server: BackendServer
        // NavLog binds its cache once per process: one folder for every test here.
        private val logDir: File = Files.createTempDirectory("navlog").toFile()

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        }

        @AfterClass @JvmStatic fun stopBackend() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }

    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    private fun openLog() {
        NavLog.appContext = ctx
        NavLog.startSession(logDir)
    }

    private fun runUploadWorker() = runBlocking {
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<NavLogWorker>(ctx).build().doWork())
    }

    private fun sentEvents(sid: String? = null): List<JsonObject> =
        server.navLogs.filter { sid == null || it["sid"]!!.jsonPrimitive.content == sid }
            .flatMap { (it["events"] as JsonArray).map { e -> e as JsonObject } }

    @Test fun aFinishedDrivesLogIsUploadedByTheWorkerInTheBackground() = runBlocking {
        openLog()
        val drive = NavLog.start()
        NavLog.log("drive-start", mapOf("line" to "LS01", "dir" to 0), false)
        NavLog.log("gps-resub", mapOf("age" to 15), false)
        // The next session begins: the drive's log is now a finished one, the worker's to send.
        NavLog.start()
        NavLog.flushEvents(true)

        runUploadWorker()

        assertEquals(listOf("drive-start", "gps-resub"), sentEvents(drive).map { it["ev"]!!.jsonPrimitive.content })
    }

    @Test fun aCrashLeavesItsReportWhichIsSentOnTheNextStart() {
        openLog()
        runBlocking { NavLog.start() }
        val after = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> after += e }
        restartProcess()
        CrashReporter.install(ctx)

        val boom = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        // The report is written, then the handler that was there before gets the crash.
        assertEquals(listOf<Throwable>(boom), after)
        val report = File(ctx.filesDir, "crash-last.txt").readText()
        assertTrue(report, "IllegalStateException" in report && "boom" in report)

        // Next start: the report goes into the log, and the log's upload takes it to the backend.
        restartProcess()
        CrashReporter.install(ctx)
        val store = Store(ctx)
        val deadline = System.currentTimeMillis() + 10_000
        while ((File(ctx.filesDir, "crash-pending.txt").exists() || store.pendingCrash != null) &&
            System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertFalse(File(ctx.filesDir, "crash-last.txt").exists())
        assertNull(store.pendingCrash)
        NavLog.flushEvents(true)
        runUploadWorker()

        val crash = sentEvents().single { it["ev"]!!.jsonPrimitive.content == "crash" && "boom" in it["v"]!!.jsonPrimitive.content }
        assertEquals("java", crash["kind"]!!.jsonPrimitive.content)
        // Sent by the start-up upload (LambdaDispatcher kind 11), not a drive's flush.
        assertEquals("start", crash["src"]!!.jsonPrimitive.content)
    }

    @Test fun memoryPressureIsNotedInTheLog() = runBlocking {
        openLog()
        val drive = NavLog.start()
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(ctx as Application)).get(DriveViewModel::class.java)
        MemoryTrimCallbacks(0, vm).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        NavLog.start()
        NavLog.flushEvents(true)

        runUploadWorker()

        val mem = sentEvents(drive).single { it["ev"]!!.jsonPrimitive.content == "mem" }
        assertEquals("15", mem["level"]!!.jsonPrimitive.content)
    }

    /** What a new process starts with: the reporter not installed yet, no crash being reported. */
    private fun restartProcess() {
        CrashReporter::class.java.getDeclaredField("installed").apply { isAccessible = true }
            .let { (it.get(CrashReporter) as AtomicBoolean).set(false) }
        CrashReporter.reporting.set(false)
    }
}
