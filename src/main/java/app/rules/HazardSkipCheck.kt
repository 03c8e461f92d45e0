package app.rules

import app.guidance.AlertTracker
import app.guidance.NavigationState
import app.guidance.TimeWindows
import app.guidance.cumulative
import app.guidance.ids
import app.guidance.shownCount
import app.guidance.shownIds
import it.arriva.pilot.data.RouteHazard
import java.util.Calendar

/**
 * Why a hazard ahead is not said (AlertDispatcher; SwitchLambda2's kind 22): "hours" for a school
 * outside its hours, "flag" for the kinds only shown, "cap" once three school zones were said,
 * "stretch" for a school zone of a stretch already said; null when it is to be said.
 */
class HazardSkipCheck(val tracker: AlertTracker) : (RouteHazard) -> String? {

    /** Only the tracker is kept. The navigation argument is not stored. */
    constructor(navigation: NavigationState, tracker: AlertTracker) : this(tracker)

    override fun invoke(hazard: RouteHazard): String? {
        // The school check runs first. On Sunday, or at a minute outside every window for
        // the day, the result is "hours" before any other label is considered.
        if (hazard.kind == "school") {
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = now
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val saturday = dayOfWeek == Calendar.SATURDAY
            val sunday = dayOfWeek == Calendar.SUNDAY
            val minuteOfDay = calendar.get(Calendar.MINUTE) + hour * 60
            if (sunday) {
                return "hours"
            }
            // Outside every school time window of the day the hazard is labelled "hours".
            val windows = if (saturday) TimeWindows.offPeakWindows else TimeWindows.peakWindows
            if (windows.none { minuteOfDay in it }) {
                return "hours"
            }
        }
        // Kinds "bump", "xing" and "curve" always give "flag".
        val label = when (hazard.kind) {
            "bump", "xing", "curve" -> "flag"
            else -> null
        }
        if (label != null) {
            return label
        }
        val gate = tracker.gate
        if (hazard.kind == "school") {
            // Once shownCount reaches 3, school hazards get "cap". Before that, the
            // hazard's cum is matched exactly against cumulative to find an id. "stretch"
            // is returned only if that id is already in shownIds, otherwise null.
            if (gate.shownCount < 3) {
                val cum = hazard.cum
                val cumulative = gate.cumulative as DoubleArray
                var index = 0
                while (index < cumulative.size && cumulative[index] != cum) {
                    index++
                }
                if (index >= cumulative.size) {
                    index = -1
                }
                val id = if (index >= 0) (gate.ids as IntArray)[index] else -1
                return if (id >= 0 && (gate.shownIds as HashSet<*>).contains(id)) "stretch" else null
            }
            return "cap"
        }
        return null
    }
}
