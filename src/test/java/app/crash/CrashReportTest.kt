package app.crash

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A crash report as CrashReporter writes it, read back as the events sent on the next start. */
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
}
