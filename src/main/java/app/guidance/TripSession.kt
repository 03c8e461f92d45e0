/*
 * Keeps a trip's routes, vehicle profile and a HUD state published as a read-only StateFlow.
 * reportRun may send a comfort summary through the reporter callback, then resets the HUD and
 * clears all three route slots. The companion labels comfort events with a maneuver name or a
 * resolved nearest-stop name.
 */
package app.guidance

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.abs

class TripSession(private val reporter: (String, Map<String, Any?>?) -> Unit) {
    private var route: RouteTrack? = null
    private var deadhead: HazardQueue? = null
    private var nextRoute: RouteTrack? = null
    private val status: AlertFlags = AlertFlags.ALL
    private var running = false
    private var fixCount = 0
    private val zones: RouteSnapshot = RouteSnapshot.EMPTY
    private var loaded = false
    private var lastSpeedLimit: Int? = null

    /**
     * Only this class writes the HUD state; observers read it through the state property below.
     */
    private val stateFlow = MutableStateFlow(B71Ui())
    val state: StateFlow<B71Ui> = stateFlow

    private var profile: VehicleType = VehicleType.DEFAULT
    private var pendingResult: Any? = emptyList<Any>()
    private val tripLog = FixSlot(true)
    private val alertTracker = EarlyHintTimer()
    private var engine: ComfortTracker = ComfortTracker()
    /**
     * Starts as identity; stopLabels passes each nearest-stop name through it.
     */
    private var nameResolver: (String) -> String = { it }

    fun reportRun() {
        // The summary is reported only when either flag is set and at least one fix was counted;
        // the HUD reset below runs either way.
        if (status.comfortDot || status.endCard) {
            val summary = engine.summarize(0.0)
            if (fixCount > 0) reporter("b71", mapOf(
                "k" to "cmf-run", "score" to summary.score,
                "harshB" to summary.brakes.size, "harshC" to summary.corners.size,
                "warnB" to summary.warnBrakes, "warnC" to summary.warnCorners, "fixes" to fixCount,
            ))
        }
        stateFlow.value = B71Ui() // reset the HUD state
        // Drop the finished trip's routes.
        route = null
        deadhead = null
        nextRoute = null
    }

    private companion object {
        // Rounds to one decimal, halves up.
        private fun roundTenth(v: Double): Double = Math.round(v * 10) / 10.0
        // Labels each comfort event with the last named maneuver shortly before it, else with the
        // nearest stop within 400 m, else "".
        private fun stopLabels(route: RouteTrack?, session: TripSession, events: List<ComfortEvent>): List<String> {
            if (route == null) return emptyList()
            return events.map { e ->
                val c = e.cum
                // takeWhile stops at the first maneuver more than 30 m past the event. Example:
                // for an event at 1000 m with named maneuvers at 450 m and 980 m, 980 m wins.
                val man = route.maneuvers.takeWhile { !(it.cumulative > c + 30.0) }
                    .lastOrNull { !it.name.isBlank() && c - it.cumulative <= 600.0 }
                if (man != null) man.name else {
                    var best = -1; var bestD = Double.MAX_VALUE
                    // Negative offsets are skipped, and on ties the earlier stop is kept. Example:
                    // for stops at 700 m and 1350 m and an event at 1000 m, the first stop wins,
                    // 300 m away.
                    route.stopOffsets.forEachIndexed { i, cum -> if (!(cum < 0.0)) { val d = abs(cum - c); if (d < bestD) { bestD = d; best = i } } }
                    if (best < 0 || bestD > 400.0) "" else session.nameResolver(route.stopList[best].name)
                }
            }
        }
    }
}
