/*
 * Click handler whose behavior is chosen by kind. Kind 0 sets state to false, runs before, then,
 * if the view model is neither driving nor holding a route id, replaces the routes with a
 * synthetic two-stop route at the selected place and starts navigating to it. Any other kind runs
 * before, sets state to false and clears the search text.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.drive.DriveMode2
import app.drive.DriveViewModel
import app.drive.selectRoute
import app.drive.setNavigating
import app.drive.setSearchText
import app.guidance.GeoUtils
import app.guidance.GotoPlace
import app.nav.NavLog
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop

class GotoRouteAction(
    val before: () -> Unit,
    val viewModel: DriveViewModel,
    val state: MutableState<Boolean>,
    val kind: Int
): () -> Unit {
    override fun invoke() {
        when(kind) {
            0 -> {
                val e1 = viewModel.uiState
                state.value = false
                before.invoke()
                val selected: GotoPlace = GeoUtils.selected
                val key = selected.key
                // a2 is defaultPlace when the selected key matches its key, otherwise the selected
                // place itself.
                val a2: GotoPlace? = when (key) {
                    GeoUtils.defaultPlace.key -> GeoUtils.defaultPlace
                    selected.key -> selected
                    else -> null
                }
                if (a2 != null) {
                    val b2: String = a2.name
                    val value = e1.value
                    // When driving or when a route id is already selected, the click only closes
                    // state and runs before.
                    if (value.mode != DriveMode2.DRIVING && value.selection.routeId.isBlank()) {
                        // In-flight route work and pending auto-start, target and selection are
                        // dropped before the routes are replaced, so none of them applies to the
                        // synthetic route.
                        viewModel.routeJob?.cancel()
                        viewModel.routeVersion++
                        viewModel.pendingAutoStart = null
                        viewModel.pendingTarget = null
                        viewModel.pendingSelection = null
                        NavLog.log(
                            "goto",
                            mapOf(
                                "act" to "start",
                                "to" to a2.key
                            ),
                            false
                        )
                        val c1 = a2.lat
                        val d1 = a2.lng
                        // The second stop sits 8.0E-5 degrees of latitude north of the first, so
                        // the route has two distinct points, e.g. lat 45.0 becomes 45.00008.
                        val list = listOf(
                            Stop(id = "goto:0", name = b2, lat = c1, lng = d1),
                            Stop(id = "goto:1", name = b2, lat = c1 + 8.0E-5, lng = d1)
                        )
                        // bounds are [lng, lat] pairs, the reverse of the Stop fields.
                        viewModel.routes = listOf(
                            RouteData(
                                route_id = "",
                                message = "",
                                route_short_name = b2,
                                route_long_name = b2,
                                route_type = "A",
                                bounds = listOf(
                                    listOf(d1, c1), listOf(
                                        d1, c1 + 8.0E-5
                                    )
                                ),
                                stops = list,
                                idRouteInSession = "goto"
                            )
                        )
                        // One null detail entry lines up with the single route at index 0.
                        viewModel.routeDetails = listOf(null)
                        val value1 = e1.value
                        // The panel is reset to a single direction with empty line, stop and
                        // destination info.
                        e1.value = value1.copy(
                            panel = value1.panel.copy(
                                directions = listOf("Andata"),
                                lineName = "",
                                lineDescription = "",
                                destination = "",
                                departure = null,
                                currentStop = "",
                                nextStop = "",
                                stops = emptyList(),
                                completed = false
                            )
                        )
                        // The synthetic route is selected first, then the target is set and
                        // navigation starts.
                        viewModel.selectRoute(0)
                        viewModel.gotoTarget = a2
                        viewModel.setNavigating(true)
                    }
                }
            }
            else -> {
                // Unlike kind 0, before runs before state is cleared.
                before.invoke()
                state.value = false
                viewModel.setSearchText("")
            }
        }
    }
}
