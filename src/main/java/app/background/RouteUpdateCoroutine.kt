/*
 * Fetches a bus route and turns the answer into navigation state on the view model. In quick mode,
 * an answer within 6 s is shown as a preview before the final answer is awaited. After each wait,
 * the code checks that the view model's current target is still the same object, so late answers
 * are dropped. A usable route sets the track, maneuvers, a log event and progress. Any other
 * answer is logged and clears loading.
 */
package app.background

import android.location.Location
import app.api.BusRouteApi
import app.drive.BusTarget
import app.drive.DriveViewModel
import app.guidance.BusGuidance
import app.guidance.BusNavUi
import app.guidance.GuideManeuver
import app.guidance.LatLng
import app.guidance.Maneuvers
import app.guidance.RouteOutcome
import app.guidance.RouteTrack
import app.nav.NavLog
import it.arriva.pilot.data.BusRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

// Fetches the bus route for the target. With [quick], an answer arriving within 6 s is shown
// as a preview before the final result is applied to the navigation state.
internal suspend fun CoroutineScope.routeUpdateCoroutine(
    quick: Boolean,
    viewModel: DriveViewModel,
    target: BusTarget,
    location: Location?,
    ask: Int?
) {
    // Started before the quick branch so one request serves both the preview and the final result.
    val request = async { BusRouteApi.fetch(location, target, ask) }
    if (quick) {
        // On timeout first is null, but the request keeps running and is awaited again below.
        val first = withTimeoutOrNull(6000L) { request.await() }
        // Reference comparison: if another target was chosen meanwhile, nothing is applied.
        if (viewModel.currentTarget !== target) return
        var preview: BusRoute? = first?.second
        // A preview needs HTTP 200 and at least two path points, so a timeout or a one-point path
        // yields a null preview.
        if (first == null || preview == null || first.first != 200 || preview.path.size < 2) {
            preview = null
        }
        viewModel.showPreviewRoute(target, preview)
    }
    val result = request.await()
    val code = result.first
    val route = result.second
    if (viewModel.currentTarget !== target) return

    val state = viewModel.busNavState
    // With no state yet, the UI starts from the target's title and subtitle.
    val current = state.value ?: BusNavUi(target.title, target.subtitle)
    // Order matters: a no_route error is checked before the status code, so a 404 carrying that
    // error counts as NO_ROUTE, not MISSING.
    val outcome = when {
        code == 200 && route != null && route.error == null && route.path.size >= 2 -> RouteOutcome.ROUTE
        route?.error == "no_route" -> RouteOutcome.NO_ROUTE
        code == 404 -> RouteOutcome.MISSING
        else -> RouteOutcome.FAIL
    }
    if (outcome == RouteOutcome.ROUTE && route != null) {
        val track = RouteTrack(route)
        // Stored on the target, so a later failed fetch keeps the current message instead of the
        // no-route text.
        target.track = track
        val nr = track.profile
        val length = nr.length
        // Maneuvers along the route, clamped to its length and ordered by distance.
        val maneuvers = route.steps
            .filter { it.kind in BusGuidance.maneuverKinds && it.cum >= 0.0 && it.cum <= length + 50 }
            .map { step ->
                GuideManeuver(
                    step.cum.coerceIn(0.0, length),
                    step.kind,
                    step.exit,
                    step.name,
                    step.src ?: "",
                    step.fork == 1,
                    step.deg?.let { Math.round(it.toDouble()).toInt() },
                    step.rb
                )
            }
            .sortedBy { it.distance }
            .map { it.anchoredTo(Maneuvers.anchorFor(nr, it)) }
        viewModel.maneuvers = Maneuvers(maneuvers, true)

        NavLog.event(
            "busroute",
            mapOf(
                "act" to "route",
                "to" to target.id.substringBefore(':'),
                "km" to route.km,
                "min" to route.min,
                "pts" to route.path.size,
                "steps" to route.steps.size,
                "src" to route.src,
                "warn" to route.warnings.size,
                "ask" to target.ask.count
            ),
            false
        )
        // At most the first three warnings are logged.
        if (route.warnings.isNotEmpty()) {
            NavLog.event("busroute", mapOf("act" to "warning", "w" to route.warnings.take(3)), false)
        }

        var next = current.copy(
            routePoints = track.points,
            loading = false,
            hasWarnings = route.warnings.isNotEmpty(),
            message = ""
        )
        // When a last fix is known, progress along the new track is computed at once; speed is
        // null when no GPS fix value is held.
        val fix = viewModel.lastLocation
        if (fix != null) {
            next = next.withProgress(
                track.locate(LatLng(fix.latitude, fix.longitude)),
                track,
                viewModel.gpsFix.value?.speed
            )
        }
        // A frozen state is left as is, though the target's track and the maneuvers were already
        // replaced above.
        if (!current.frozen) {
            state.value = next
        }
    } else {
        NavLog.event(
            "busroute",
            mapOf(
                "act" to "none",
                "code" to code,
                "err" to route?.error,
                "ask" to target.ask.count,
                "ans" to outcome.name.lowercase()
            ),
            false
        )
        // Set only for a 404 without a no_route error.
        if (outcome == RouteOutcome.MISSING) {
            target.ask.missing = true
        }
        // The no-route text appears only when the target has no track yet; otherwise the current
        // message is kept.
        val message = if (target.track == null) {
            if (outcome == RouteOutcome.NO_ROUTE) "Nessun percorso per bus" else current.message
        } else {
            current.message
        }
        // Unlike the route path, this write happens even when the state is frozen.
        state.value = current.copy(loading = false, message = message)
    }
}
