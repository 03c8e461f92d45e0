package mapping

import app.drive.MapUiState

/**
 * The view model's state changes handed to updateState, chosen by [kind] (R8's merged lambda
 * group). Kind 15: the voice went missing while driving (NavCollector), which the drive screen
 * tells the driver with its prompt [VOICE_MISSING].
 */
class ValueConverter(val kind: Int) : (MapUiState) -> MapUiState {
    override fun invoke(state: MapUiState): MapUiState = when (kind) {
        15 -> state.copy(dialogs = state.dialogs.copy(prompt = VOICE_MISSING))
        else -> throw IllegalArgumentException("ValueConverter kind $kind")
    }

    companion object {
        const val VOICE_MISSING = "Voce non disponibile"
    }
}
