package app.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.ComponentCallbacks2
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.nav.NavLog
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager

/**
 * The app's start (MainActivity) opens the navigation log and a session of it, and sends through it
 * the exits the system recorded, as the next start finds them (the crash report: NavLogWorkerTest).
 */
@RunWith(RobolectricTestRunner::class)
class ExitInfoSentOnNextStartTest {
    @get:Rule val backend = LoopbackBackend()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** The events the backend took with tag [ev], running the log's upload work until one came (15 s). */
    private fun sent(ev: String): List<JsonObject> {
        val wm = WorkManager.getInstance(ctx)
        val deadline = System.currentTimeMillis() + 15_000
        var events = emptyList<JsonObject>()
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
                runCatching { WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(it.id) }
            }
            events = backend.server.navLogs.flatMap { log ->
                (log["events"] as JsonArray).map { JsonObject((it as JsonObject) + ("sid" to log["sid"]!!)) }
            }.filter { it["ev"]!!.jsonPrimitive.content == ev }
        }
        return events
    }

    @Test fun theLastRunsExitsAreSentWhenTheAppStartsAgain() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The system's record of the last run's exit.
        shadowOf(ctx.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(System.currentTimeMillis()).build())

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()

        // The start opened a session of the log, which keeps the app's events (memory pressure).
        val session = NavLog.sessionId
        assertTrue(session.isNotEmpty())
        (ctx as android.app.Application).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        // This start noted the exit for the next one.
        val store = Store(ctx)
        val deadline = System.currentTimeMillis() + 5_000
        while (store.pendingExitInfo == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        first.pause().stop().destroy()

        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The next start sends the exit, and the first session's events go up with it.
        assertTrue("crash" in sent("exitinfo").single()["v"]!!.jsonPrimitive.content)
        assertNull(store.pendingExitInfo)
        assertEquals("15", sent("mem").single { it["sid"]!!.jsonPrimitive.content == session }["level"]!!.jsonPrimitive.content)
    }
}
