package app.crash

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A crash report as CrashReporter writes it, read back as the events sent on the next start. */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private fun report(t: Throwable, wall: Long) = buildJavaCrashReport(
        throwable = t,
        ctx = JsonEvent(wall, 5000L, 3000L, "main", "DRIVE", true),
    )

    @Test fun aJavaCrashReportComesBackAsACrashEventOfKindJava() {
        val text = report(IllegalStateException("no route", RuntimeException("inner")), 1_700_000_000_000L)
        assertTrue(text.contains("wall: 1700000000000"))
        assertTrue(text.contains("thread: main"))
        assertTrue(text.contains("screen: DRIVE"))
        assertTrue(text.contains("IllegalStateException"))

        val events = toEventPayloads(mergeReport(null, text), "start")
        assertEquals(1, events.size)
        assertEquals("java", events[0]["kind"])
        assertEquals("start", events[0]["src"])
        assertEquals(text, events[0]["v"])
    }

    @Test fun onlyTheThreeNewestReportsAreKept() {
        var records: String? = null
        for (i in 1..4) records = mergeReport(records, report(RuntimeException("crash $i"), i.toLong()))
        val events = toEventPayloads(records, "drive")
        assertEquals(3, events.size)
        assertTrue(events[0]["v"]!!.contains("crash 2"))
        assertTrue(events[2]["v"]!!.contains("crash 4"))
    }

    @Test fun atStartTheLastCrashBesideAnOlderPendingOneIsTakenAndItsFileGoes() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val last = File(ctx.filesDir, "crash-last.txt").apply { writeText(report(RuntimeException("last crash"), 2L)) }
        File(ctx.filesDir, "crash-pending.txt").writeText(report(RuntimeException("older crash"), 1L))
        CrashReporter.install(ctx)
        // the start-up work runs on its own thread: up to 5 s
        repeat(100) { if (last.exists()) Thread.sleep(50) }
        // its text taken into the store, the file goes: the next start does not find it again
        assertFalse(last.exists())
        // the older pending report, stored in turn, joins the last one's text instead of replacing it
        val pending = File(ctx.filesDir, "crash-pending.txt")
        repeat(100) { if (pending.exists()) Thread.sleep(50) }
        assertTrue(it.arriva.pilot.data.Store(ctx).pendingCrash!!.contains("last crash"))
    }
}
