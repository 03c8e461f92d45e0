package app.navcore

import app.guidance.FixClock
import app.guidance.StaleGate

/**
 * The fix tracer's intake state (SwitchLambda kind 12): why the last fix was dropped, the clock
 * that orders the providers' fixes, the stale-fix check and when the last fix of 60 m or better came.
 */
class FixFilter {
    @JvmField var reason: String = ""
    @JvmField val arbiter = FixClock()
    @JvmField val staleness = StaleGate()
    @JvmField var lastGoodAt = 0L
}
