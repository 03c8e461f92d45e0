package app.dispatch

import app.drive.DialogsState
import app.drive.Hud
import app.drive.MapUiState
import app.drive.ReportState

/**
 * State updates of the drive's stop buttons (TrackingAction), chosen by [kind]: 13 before the
 * drive ends where the bus stands, 14 before it is stopped by hand. Both drop what the drive's
 * screen showed over the map: the HUD, a stop report in progress and an open prompt.
 */
class SwitchLambda(private val kind: Int) : (MapUiState) -> MapUiState {
    override fun invoke(s: MapUiState): MapUiState = when (kind) {
        13, 14 -> s.copy(hud = Hud(), report = ReportState(), dialogs = DialogsState())
        else -> throw IllegalArgumentException("SwitchLambda kind $kind")
    }
}
