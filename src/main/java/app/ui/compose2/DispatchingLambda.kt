package app.ui.compose2

import app.drive.DestinationState
import app.drive.MapUiState
import app.guidance.LatLng

/**
 * State update of kind 23 (TrackingAction, the drive ended where the bus stands): the bus's
 * position [arg1] (a LatLng, or null without a fix) becomes the one-off destination, labelled
 * [arg2].
 */
class DispatchingLambda(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : (MapUiState) -> MapUiState {
    override fun invoke(s: MapUiState): MapUiState = when (kind) {
        23 -> s.copy(destination = DestinationState(label = arg2 as String, at = arg1 as LatLng?))
        else -> throw IllegalArgumentException("DispatchingLambda kind $kind")
    }
}
