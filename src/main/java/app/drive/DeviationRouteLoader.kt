package app.drive

import android.os.SystemClock
import app.guidance.DetourLogic
import app.nav.NavLog
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the deviation of a line and splices it into the cached route, but only
// while navigation is still where it was when the fetch started. The outcome is
// always logged and reported, also when the fetch fails.

internal suspend fun DriveViewModel.DeviationRouteLoader(
    lineCode: String, deviazione: Deviazione, gen: Int, activeIndex: Int,
    routeIndex: Int, targetRoute: RouteData, cachedBefore: RouteData, deviationKey: String
) {
    // Stays DROPPED if navigation moved on during the fetch or the fetch throws before the state
    // check passes.
    var outcome = SessionContinuation.DROPPED
    val startedAt = SystemClock.elapsedRealtime()
    startLoading()
    try {
        val enc = ArrivaApi.lineDevFetch(lineCode, deviazione.id).second
        // Decode off the main thread
        val dev = if (enc != null) withContext(Dispatchers.Default) { ArrivaApi.decodeLine(enc) } else null
        // Navigation unchanged since start and the route at routeIndex is still the requested one
        if (gen == startGen && activeIndex == this.activeIndex && viewData.value.mode == DriveMode.PREVIEW && viewData.value.route.index == routeIndex && routes.getOrNull(routeIndex) === targetRoute) {
            // Once the state still matches, any result short of a completed splice counts as
            // FAILED.
            outcome = SessionContinuation.FAILED
            // A deviation with fewer than two points, or whose key is not this deviation's id, is
            // never spliced.
            if (dev != null && dev.path.size > 1 && DetourLogic.devKey(dev) == "id:${deviazione.id}") {
                val overlayRoute = DetourLogic.mergeRoute(cachedBefore, dev)
                if (overlayRoute != null) {
                    // The unspliced route goes back into the cache under routeIndex before the
                    // overlay starts.
                    cache.put(routeIndex, cachedBefore)
                    startRouteWithoutMarks(routeIndex, overlayRoute)
                    outcome = SessionContinuation.OK
                }
            }
        }
    } finally {
        endLoading()
        // Duration covers fetch and decode, from startedAt to now.
        startedAt.let { _ms -> NavLog.event("dev2", mapOf("a" to "splice", "n" to deviazione.id, "r" to outcome.name.lowercase(), "ms" to (SystemClock.elapsedRealtime() - _ms)), false) }
        onDeviationResult(gen, deviationKey, outcome)
    }
}
