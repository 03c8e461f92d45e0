package app.map

import app.drive.MapUiState
import app.text.StopNames

/** The drive's changes that the map's actions hand the guidance engine to publish (GpsNavigator.dispatch). */
object NavEvent {
    /** The driver made stop [index] the next one: the trip, the HUD and the progress show it at once. */
    class StopChanged(val index: Int) : (MapUiState) -> MapUiState {
        override fun invoke(state: MapUiState): MapUiState {
            val stops = state.route.data?.stops.orEmpty()
            val stop = stops.getOrNull(index) ?: return state
            return state.copy(
                trip = state.trip.copy(stopIndex = index, nextStopId = stop.id),
                hud = state.hud.copy(nextStop = StopNames.display(stop.name), stopIdx = index, stopsLeft = maxOf(0, stops.size - 1 - index)),
                progress = state.progress.copy(stopIndex = index),
            )
        }
    }
}
