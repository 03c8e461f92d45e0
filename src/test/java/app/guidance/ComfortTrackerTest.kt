package app.guidance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Driving comfort: braking and cornering episodes read off one fix a second, and the run's score. */
class ComfortTrackerTest {

    /** Feeds one fix a second: speed in m/s, course in degrees, at 10 m intervals along the run. */
    private fun ComfortTracker.drive(startMs: Long, speeds: List<Double>, courses: List<Double>): Int {
        var level = 0
        for (i in speeds.indices) {
            level = updateWarnLevel(startMs + i * 1000L, speeds[i], courses[i], Double.NaN, i * 10.0, 45.69, 9.67)
        }
        return level
    }

    @Test fun aHardStopIsOneHarshBrakeAndCostsFourPoints() {
        val t = ComfortTracker()
        // Cruising at 12 m/s, then 4 m/s² of braking for two seconds, then standing on.
        val level = t.drive(1_000L, listOf(12.0, 12.0, 8.0, 4.0), List(4) { 90.0 })
        assertEquals(2, level)
        t.drive(5_000L, listOf(4.0, 4.0), List(2) { 90.0 })
        val summary = t.summarize(3.2)
        assertEquals(1, summary.brakes.size)
        val brake = summary.brakes[0] as ComfortEvent
        // The smoothed deceleration peaked at 3 m/s² (halfway blends of -4 onto -2).
        assertEquals(3.0, brake.peak, 1e-9)
        assertTrue(brake.harsh)
        assertEquals(0, summary.warnBrakes)
        assertEquals(96, summary.score)
        assertEquals(3.2, summary.km, 0.0)
    }

    @Test fun aBendTakenBrisklyIsAMildCornerWhileAGentleOneIsNothing() {
        val t = ComfortTracker()
        // 10 m/s turning 12°/s: about 2.1 m/s² sideways, enough for a warning but not harsh.
        val turning = List(8) { 90.0 + 12.0 * it }
        t.drive(1_000L, List(8) { 10.0 }, turning)
        // Then a long gentle curve, 3°/s: 0.5 m/s².
        t.drive(9_000L, List(8) { 10.0 }, List(8) { 180.0 + 3.0 * it })
        val summary = t.summarize(1.0)
        assertEquals(0, summary.corners.size)
        assertEquals(1, summary.warnCorners)
        assertEquals(99, summary.score)
    }

    @Test fun aGapInTheFixesStartsOverInsteadOfReadingTheJumpAsBraking() {
        val t = ComfortTracker()
        t.updateWarnLevel(1_000L, 14.0, 90.0, Double.NaN, 0.0, 45.69, 9.67)
        t.updateWarnLevel(2_000L, 14.0, 90.0, Double.NaN, 14.0, 45.69, 9.67)
        // Five seconds without a fix (a tunnel); the bus comes out at walking pace.
        assertEquals(0, t.updateWarnLevel(7_000L, 1.0, 90.0, Double.NaN, 40.0, 45.69, 9.67))
        assertEquals(0, t.updateWarnLevel(8_000L, 1.0, 90.0, Double.NaN, 41.0, 45.69, 9.67))
        assertEquals(100, t.summarize(0.1).score)
    }
}
