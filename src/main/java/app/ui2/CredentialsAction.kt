package app.ui2

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import it.arriva.pilot.data.ProfileRules

/**
 * The keyboard's done key on the matricola and PIN editor (kind 1): the typed values are checked
 * against the current matricola (tag). New values go to onChange (PIN "" when none was typed),
 * then the keyboard closes and onAction closes the editor; unchanged values just close it. A bad
 * matricola or PIN keeps the editor open with its hints on (confirmPinState) and the phone buzzes.
 */
class CredentialsAction(
    private val tag: String,
    private val onChange: (String, String) -> Unit,
    private val focusManager: FocusManager,
    private val view: View,
    private val onAction: () -> Unit,
    private val confirmPinState: MutableState<Boolean>,
    private val matricolaState: MutableState<String>,
    private val pinState: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (val check = ProfileRules.check(matricolaState.value, pinState.value, tag)) {
            is ProfileRules.Check.Save -> {
                focusManager.clearFocus()
                onChange(check.matricola, check.pin ?: "")
                onAction()
            }
            ProfileRules.Check.Unchanged -> {
                focusManager.clearFocus()
                onAction()
            }
            else -> {
                confirmPinState.value = true
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }
    }
}
