/*
 * Maps the current map UI state to the driving state for one destination, returning a copy with
 * phase DRIVING, a new HudState and an empty Report.
 */
package app.drive

import it.arriva.pilot.data.RouteData

class DestinationUpdater(
    private val stopIndex: Int,
    private val viewModel: GuideViewModel,
    private val name: String,
    private val code: String,
    private val destName: String,
    private val route: RouteData?
) : (MapUiState) -> MapUiState {
    override operator fun invoke(p: MapUiState): MapUiState {
        val s = p
        // A negative stopIndex becomes 0. cartelloDest is empty when destName is empty; otherwise
        // it is the route's destCodeName, or empty if that is missing.
        return s.copy(
            phase = JourneyPhase.DRIVING,
            hud = HudState(
                name,
                stopIndex.coerceAtLeast(0),
                viewModel.autoStartIndex,
                code,
                -142608387,
                15
            ),
            line = s.line.copy(
                cartelloCode = destName,
                cartelloDest = route?.destCodeName.orEmpty().takeIf { destName.isNotEmpty() } ?: ""
            ),
            report = Report()
        )
    }
}
