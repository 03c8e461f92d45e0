package app.ui.compose2

import app.drive.DestinationState
import app.drive.MapUiState
import app.guidance.LatLng
import app.netlog.DailyUsageReader

/**
 * State update of kind 23 (TrackingAction, the drive ended where the bus stands): the bus's
 * position [arg1] (a LatLng, or null without a fix) becomes the one-off destination, labelled
 * [arg2].
 *
 * Kind 9 (the telemetry uploads) counts the bytes sent today: [arg2] is the day's count
 * ([DailyUsageReader]) whose preferences keep it.
 */
class DispatchingLambda(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : (MapUiState) -> MapUiState {
    override fun invoke(s: MapUiState): MapUiState = when (kind) {
        23 -> s.copy(destination = DestinationState(label = arg2 as String, at = arg1 as LatLng?))
        else -> throw IllegalArgumentException("DispatchingLambda kind $kind")
    }

    /**
     * Kind 9: [length] more bytes sent today, counted by the upload's byte counter, h3.d0_2 kind 9
     * ([arg1] the context, [arg2] the day's count), which skips the count while telemetry is paused.
     */
    operator fun invoke(length: Long) {
        h3.d0_2(9, arg1, arg2).invoke(length)
    }
}
