package app.ui2

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * The keyboard's done key on the matricola and PIN editor (kind 1): the editor's save
 * (performSave), as its "Salva" runs it, the typed values checked against the current matricola (tag).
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
    @Suppress("UNCHECKED_CAST")
    override fun invoke() =
        performSave(view, confirmPinState, matricolaState, pinState, onAction, onChange as (String, String?) -> Any?, tag, focusManager)
}
