package app.crash

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import java.io.File
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start (MainActivity) opens the navigation log and sends the last run's crash report through it. */
@RunWith(RobolectricTestRunner::class)
class CrashSentOnNextStartTest {
    @get:Rule val backend = LoopbackBackend()

    @Test fun theLastRunsCrashReportIsSentWhenTheAppStartsAgain() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // What the last run's crash handler left behind.
        File(ctx.filesDir, "crash-last.txt").writeText(
            buildJavaCrashReport(IllegalStateException("boom"), JsonEvent(1L, 2L, 1L, "main", null, true)))

        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The report goes into the log; the app is not in the foreground, so the log's upload
        // work takes it to the backend.
        val wm = WorkManager.getInstance(ctx)
        val deadline = System.currentTimeMillis() + 15_000
        var crashes = emptyList<JsonObject>()
        while (crashes.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
                WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(it.id)
            }
            crashes = backend.server.navLogs.flatMap { (it["events"] as JsonArray).map { e -> e as JsonObject } }
                .filter { it["ev"]!!.jsonPrimitive.content == "crash" }
        }
        assertEquals("java", crashes.single()["kind"]!!.jsonPrimitive.content)
        assertEquals(true, "boom" in crashes.single()["v"]!!.jsonPrimitive.content)
    }
}
