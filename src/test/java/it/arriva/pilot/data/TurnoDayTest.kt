/*
 * JVM tests of TurnoDay against a night turno, T12 dated 2026-12-16, whose runs cross midnight.
 * Minutes count from midnight of the turno's date, so times after midnight go past 1440: 00:20 is
 * 1460. The tests cover next run, past-run grace, lateness, calendar minutes, skips and summaries,
 * stallo and remote replacement.
 */
package it.arriva.pilot.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** The day's run and timeline rules that home, widget and autostart rest on. */
class TurnoDayTest {
    /**
     * Builds a run with defaults, sigla "S" plus the number, for example S3 for run 3.
     */
    private fun run(n: Int, dep: String, arr: String, kind: String = "corsa", sigla: String = "S$n",
                    transfer: Boolean = false, stallo: String? = null) =
        TurnoRun(n = n, sigla = sigla, kind = kind, dep = dep, arr = arr, transfer = transfer, stallo = stallo)

    /**
     * Runs 3 and 4 cross midnight: 00:20 becomes 1460 and 01:10 becomes 1510.
     */
    private val night = Turno(turno = "T12", date = "2026-12-16", runs = listOf(
        run(1, "22:10", "22:50"),
        run(2, "23:05", "23:20", kind = "trasferimento", sigla = ""),
        run(3, "23:40", "00:20"),
        run(4, "00:35", "01:10"),
    ))

    @Test fun nextRunFollowsTheTimelinePastMidnight() {
        // 00:25 on the turno's date seen from the next day: yesterday's minutes continue past 1440.
        val now = 1440 + 25
        // At 1465, run 3 ended at 1460, so the next is run 4, leaving at 00:35 or 1475.
        assertEquals(4, TurnoDay.nextRunAfter(night, null, emptySet(), now)?.n)
        // before the night: the transfer without a planId does not drive, so the first corsa wins
        assertEquals(1, TurnoDay.nextRunAfter(night, null, emptySet(), 21 * 60)?.n)
        // With 1 as second argument, the next corsa after 21:00 is 3, passing run 1 and the
        // transfer.
        assertEquals(3, TurnoDay.nextCorsaAfter(night, 1, emptySet(), 21 * 60)?.n)
        // a skipped run is passed over, and nothing is left once all are past
        assertEquals(3, TurnoDay.nextCorsaAfter(night, null, setOf(1), 22 * 60 + 20)?.n)
        // At 1515, run 4 ended at 1510, so nothing is left.
        assertNull(TurnoDay.nextRunAfter(night, null, emptySet(), 1440 + 75))
    }

    @Test fun pastKeepsTwoMinutesOfGraceAndCrossesMidnight() {
        val r = night.runs[2]                // 23:40 → 00:20, end 1460
        assertFalse(TurnoDay.isPast(r, 1462))
        assertTrue(TurnoDay.isPast(r, 1463))
        assertFalse(TurnoDay.isPast(r, -1))  // no current day
        assertEquals(1440 + 70, TurnoDay.endMin(night))
    }

    @Test fun lateAndChainedMinutes() {
        val finished = run(1, "09:30", "10:00")
        // The run ends at 10:00 or 600: at 630 it is 30 minutes late and the chain starts from
        // 600. At 1100 the lateness is capped at LATE_MAX_MIN.
        assertEquals(30, TurnoDay.lateMin(finished, 630))
        assertEquals(600, TurnoDay.chainNowMin(finished, 630))
        assertEquals(TurnoDay.LATE_MAX_MIN, TurnoDay.lateMin(finished, 600 + 500))
        assertEquals("tra 5 min", TurnoDay.fmtIn(5))
        assertEquals("adesso", TurnoDay.fmtIn(-2))
        assertEquals("in corso", TurnoDay.fmtIn(-3))
        // fmtLate turns 90 into "+2 min" and 20 into "in orario"; fmtIn says "adesso" at -2 but
        // "in corso" at -3.
        assertEquals("+2 min", TurnoDay.fmtLate(90))
        assertEquals("in orario", TurnoDay.fmtLate(20))
    }

    @Test fun nowMinAndStillCurrentFollowTheCalendar() {
        val cal = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 17, 0, 30, 0) }
        // At 00:30 on the 17th, the turno of the 16th is at 1470; -1 comes back when yesterday is
        // not allowed or the date is a week old.
        assertEquals(1440 + 30, TurnoDay.nowMinFor("2026-12-16", cal))
        assertEquals(-1, TurnoDay.nowMinFor("2026-12-16", cal, allowYesterday = false))
        assertEquals(-1, TurnoDay.nowMinFor("2026-12-10", cal))
        // yesterday's night turno ends at 01:10 (1510): current until an hour after it
        assertTrue(TurnoDay.stillCurrent(night, cal))
        cal.set(Calendar.HOUR_OF_DAY, 2); cal.set(Calendar.MINUTE, 15)
        // The turno ends at 1510 and stays current for an hour, to 1570 or 02:10; at 02:15 it no
        // longer is.
        assertFalse(TurnoDay.stillCurrent(night, cal))
    }

    @Test fun skipsResultsAndSummary() {
        // Skip keys for runs 3 and 2 are given, yet only 3 comes back: the transfer's key is
        // dropped.
        assertEquals(setOf(3), TurnoDay.skippedNs(night, setOf(night.runs[2].skipKey, night.runs[1].skipKey)))
        val results = listOf(
            RunResult(n = 0, sigla = "S1", completed = true, km = 12.4, arrLateSec = 120),
            RunResult(n = 3, completed = false, km = 3.0, depLateSec = 0),
        )
        // The result with n 0 is matched to run 1 by its sigla S1, the other by number 3.
        val matched = TurnoDay.matchResults(night, results)
        assertEquals(setOf(1, 3), matched.keys)
        assertEquals(1, matched[1]?.n)
        // Run 4 skipped leaves corse 1 and 3, one completed; 12.4 plus 3.0 km shows as 15 km, and
        // delays of 120 and 0 s give +1 min. The toast counts three corse, not the transfer.
        assertEquals("1 corsa su 2 · 15 km · media +1 min", TurnoDay.daySummary(night, setOf(4), matched))
        assertEquals("Turno T12: 3 corse lette", TurnoDay.readToast(night))
    }

    @Test fun stalloOfTheRouteWinsAndReturnTripsShowNone() {
        val corsa = run(1, "08:00", "08:40", stallo = " a6 ")
        // The run's stallo is trimmed but keeps its case; a route stallo wins, direction R gives
        // none, and stalloLabel gives "A6" from "stallo a6".
        assertEquals("a6", TurnoDay.stallo(RouteData(direction = "A"), corsa))
        assertEquals("B2", TurnoDay.stallo(RouteData(direction = "A", stallo = "B2"), corsa))
        assertNull(TurnoDay.stallo(RouteData(direction = "R", stallo = "B2"), corsa))
        assertEquals("A6", TurnoDay.stalloLabel("stallo a6"))
    }

    @Test fun remoteTurnoReplacesOnlyANewerOne() {
        val cur = Turno(date = "2026-12-16", importedAt = 10, resolving = true)
        // A remote turno is taken when none is held, or for the same date and import once
        // resolving is off; an older date is refused even with a later importedAt. "L07" and "7"
        // count as the same line, "8" does not.
        assertTrue(TurnoDay.takesRemote(null, cur))
        assertTrue(TurnoDay.takesRemote(cur, cur.copy(resolving = false)))
        assertFalse(TurnoDay.takesRemote(cur, cur.copy(date = "2026-12-15", importedAt = 99)))
        assertTrue(TurnoDay.sameLine("L07", "7"))
        assertFalse(TurnoDay.sameLine("L07", "8"))
    }
}
