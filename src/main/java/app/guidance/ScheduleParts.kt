package app.guidance

/** The schedule's clock of a trip: [running] once the trip's times are followed; [restarted] when the trip restarted at its start. */
class ScheduleClock(val route: RouteTrack) {
    var running = false
    var restarted = false
}

/** Builds the trip's timetable profile as GpsNavigator asks for it (TimetableBuilder). */
object StopTimeTable {
    /** Null unless two stops have both a place on the route and a time ([src]: where the times come from). */
    fun build(stopCum: DoubleArray, stopTimes: List<Int?>, src: String?): PiecewiseCurve? =
        TimetableBuilder.buildTimetable(stopCum, stopTimes, src.orEmpty())
}

/** Scheduled seconds from the departure at each point of the profile. */
val PiecewiseCurve.seconds: DoubleArray get() = ys

/** The times are the official timetable's (not learned from past drives). */
val PiecewiseCurve.official: Boolean get() = clamp
