package app.guidance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The end-of-run comfort score from the fixes of a run (ComfortTracker). */
class ComfortScoreTest {
    private class Run(val t: ComfortTracker = ComfortTracker()) {
        var ms = 1_000L
        var cum = 0.0
        var course = 90.0

        /** One fix a second (or after [gapMs]); returns the warn level shown. */
        fun fix(speed: Double, turn: Double = 0.0, gapMs: Long = 1_000L): Int {
            course = (course + turn + 360.0) % 360.0
            val level = t.updateWarnLevel(ms, speed, course, course, cum, 45.69, 9.67)
            ms += gapMs
            cum += speed * gapMs / 1000.0
            return level
        }
    }

    @Test fun aHardStopIsOneHarshBrakeAndCostsFourPoints() {
        val run = Run()
        repeat(5) { run.fix(10.0) }
        val levels = listOf(6.0, 2.0, 2.0, 2.0, 2.0, 2.0).map { run.fix(it) }
        assertEquals(2, levels.max())
        val s = run.t.summarize(3.2)
        assertEquals(96, s.score)
        assertEquals(1, s.brakes.size)
        assertTrue((s.brakes[0] as ComfortEvent).peak >= 2.5)
        assertEquals(0, s.warnBrakes)
        assertEquals(3.2, s.km, 0.0)
    }

    @Test fun aSteadyBendAtSpeedIsOneMildCornerAndCostsOnePoint() {
        val run = Run()
        repeat(3) { run.fix(10.0) }
        // 12 degrees a second at 10 m/s: about 2.1 m/s² sideways, under the harsh 2.5.
        val levels = (1..6).map { run.fix(10.0, turn = 12.0) }
        repeat(3) { run.fix(10.0) }
        assertEquals(1, levels.max())
        val s = run.t.summarize(1.0)
        assertEquals(99, s.score)
        assertEquals(1, s.warnCorners)
        assertEquals(0, s.corners.size)
    }

    @Test fun fixesMoreThanThreeSecondsApartDeriveNoBraking() {
        val run = Run()
        run.fix(10.0)
        run.fix(10.0, gapMs = 5_000L)
        run.fix(0.0)
        assertEquals(100, run.t.summarize(0.0).score)
    }
}
