/*
 * Maps the map UI state to the route preview, returning a copy with home not busy, phase PREVIEW
 * and the line section refilled.
 */
package app.drive

import it.arriva.pilot.data.RouteData
import r9.t_2

class RouteInfoUpdater(
    private val routes: List<RouteData>,
    private val hasRoundTrip: Boolean,
    private val isPreview: Boolean,
    private val title: String,
    private val stops: ArrayList<String>,
    private val extras: Map<String, Extra>
) : (MapUiState) -> MapUiState {
    override operator fun invoke(p: MapUiState): MapUiState {
        val s = p
        // Directions matched by t_2.J0 against R are labelled Ritorno and all others Andata;
        // capolinea shows only with a round trip outside preview.
        return s.copy(
            home = s.home.copy(busy = false),
            phase = JourneyPhase.PREVIEW,
            line = s.line.copy(
                dirLabels = routes.map { if (t_2.J0(it.direction, "R", false)) "Ritorno" else "Andata" },
                showCapolinea = hasRoundTrip && !isPreview,
                zone = title,
                deviazioni = stops,
                capolineaOk = extras,
            )
        )
    }
}
