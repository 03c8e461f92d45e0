package app.drive

/** The board of the trip's stops: which is next and how many are behind, from the progress along the route. */
class StopBoard(private val stopCum: DoubleArray) {
    /** The board at [cum] metres along the route (a stop is behind once passed by 40 m). */
    fun compute(cum: Double, onRoute: Boolean, lineActive: Boolean, terminal: Boolean): BoardState {
        val passed = if (cum < 0.0) 0 else stopCum.count { it >= 0.0 && cum > it + 40.0 }
        val next = if (terminal) stopCum.size - 1 else passed.coerceAtMost(stopCum.size - 1)
        return BoardState(next, passed, onRoute && lineActive, terminal)
    }
}

/** The stop board's state: the next stop's index, stops passed, whether the bus follows the line, at the terminus. */
data class BoardState(val next: Int, val passed: Int, val following: Boolean, val terminal: Boolean)

/** Minutes left to the scheduled end of the run. */
data class ScheduleInfo(val minutesLeft: Int)
