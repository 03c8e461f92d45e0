package tracking

/**
 * The stops of a drive at which the alert queue says how the bus stands against the timetable
 * ([stops], stop indices in order) and the next one to be taken ([index]). Every stop but the
 * terminus has its entry: the entry of stop i is taken once the bus has passed it.
 */
class StopLookup(stopCount: Int) {
    val stops: IntArray = IntArray(maxOf(stopCount - 1, 0)) { it }
    var index = 0
}
