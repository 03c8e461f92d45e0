package app.map

import app.drive.MapUiState

/**
 * The action of the HUD card's button (ArrivalCardContent2), made with whether the trip has
 * arrived and the state. No file in the tree tells what its kind 0 does, and nothing runs it: the
 * drive screen shows the card alone, without the button. It does nothing.
 */
internal class CardAction(arrived: Boolean, state: MapUiState, kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
