/*
 * Handles profile actions chosen by actionId through a two-argument callable. Kind 0 stores a
 * matricola and PIN without checks and returns Unit. Kind 4 validates an edit and returns true or
 * false. Any other kind throws. Each accepted change is written to the store first and then
 * mirrored into uiState's session.
 */
package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.ProfileRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileActions(val viewModel: GuideViewModel, val actionId: Int) : (Any?, Any?) -> Any? {
    constructor(viewModel: GuideViewModel, extra: Int, actionId: Int) : this(viewModel, actionId)

    override fun invoke(p0: Any?, p1: Any?): Any? = when (actionId) {
        0 -> {
            // Non-String arguments fail the casts with ClassCastException.
            val from = (p0 as String).trim()
            val to = p1 as String
            viewModel.store.setMatricola(from)
            viewModel.store.savePin(to)
            viewModel.uiState.value = viewModel.uiState.value.copy(session = viewModel.uiState.value.session.copy(matricola = from, pin = to))
            Unit
        }
        // A null PIN means the edit keeps the current session PIN.
        4 -> {
            val from = (p0 as String).trim()
            val pin = p1 as String?
            if (ProfileRules.validMatricola(from) && (pin == null || ProfileRules.validPin(pin))) {
                // The old matricola is read before the save so both values can be reported.
                val previous = viewModel.store.matricola
                viewModel.store.saveMatricolaEdit(from, System.currentTimeMillis())
                viewModel.uiState.value = viewModel.uiState.value.let { s -> s.copy(session = s.session.copy(matricola = from, pin = pin ?: s.session.pin)) }
                if (pin == null) {
                    viewModel.trackEvent("profile-edit", mapOf("from" to previous, "to" to from, "pin" to false))
                } else {
                    // Clearing the pending journey and classifying the edit run in order on the IO
                    // dispatcher, after this call has already returned true.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.clearPendingJourney()
                        viewModel.classifyProfileEdit(previous, pin, from)
                    }
                }
                true
            } else {
                false
            }
        }
        // Kinds 1-3, 5-7 and the last wait on composables no file holds (ProfileActionsPending.kt).
        else -> throw IllegalArgumentException("ProfileActions kind $actionId")
    }
}
