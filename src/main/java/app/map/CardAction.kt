package app.map

import app.drive.MapUiState

/**
 * The action of the HUD card's button (ArrivalCardContent2), made with whether the trip has
 * arrived and the state. No file in the tree tells what its kind 0 does; the drive screen shows
 * the card alone, without the button.
 */
internal class CardAction(private val arrived: Boolean, private val state: MapUiState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        throw IllegalArgumentException("CardAction kind $kind")
    }
}
