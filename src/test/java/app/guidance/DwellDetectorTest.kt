package app.guidance

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Arrival by dwell: the latch that holds the "at the stop" state while the bus stands there. */
class DwellDetectorTest {

    @Test fun arrivingSlowlyLatchesAndTwoFastFramesInARowRelease() {
        val d = DwellDetector()
        // Entry threshold is min(30, 20 - 5) = 15: 14 while arriving latches.
        assertTrue(d.update(true, 14.0, true, 20.0, false))
        // Still latched while standing, even without the arrival flag.
        assertTrue(d.update(true, 0.0, false, 20.0, false))
        // One fast frame is not enough ...
        assertTrue(d.update(true, 25.0, false, 20.0, false))
        // ... the second consecutive one releases.
        assertFalse(d.update(true, 25.0, false, 20.0, false))
    }

    @Test fun slowFrameBetweenFastOnesKeepsTheDwell() {
        val d = DwellDetector()
        d.update(true, 5.0, true, 20.0, false)
        d.update(true, 25.0, false, 20.0, false)
        d.update(true, 10.0, false, 20.0, false)
        // The count was reset, so this is again only the first fast frame.
        assertTrue(d.update(true, 25.0, false, 20.0, false))
    }

    @Test fun noDwellWithoutArrivalOrAboveTheCappedThreshold() {
        val d = DwellDetector()
        assertFalse(d.update(true, 3.0, false, 20.0, false))
        // With a high exit speed the entry threshold is capped at 30.
        assertFalse(d.update(true, 32.0, true, 50.0, false))
        assertTrue(d.update(true, 29.0, true, 50.0, false))
        // An exact stop match keeps the dwell even when fast.
        d.update(true, 60.0, false, 50.0, true)
        assertTrue(d.update(true, 60.0, false, 50.0, true))
        // Losing the raw condition clears it at once.
        assertFalse(d.update(false, 0.0, true, 50.0, false))
    }
}
