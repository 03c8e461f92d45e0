package app.ui2

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope

/**
 * "Accedi" on the start step (kind 0): with a valid matricola and PIN the keyboard closes and both,
 * trimmed, go to onLogin; otherwise the fields' hints are switched on and the phone buzzes. The
 * scope and the entry animation come with the step's other state; kind 0 does not need them.
 */
class LoginAction(
    private val matricolaValid: Boolean,
    private val pinValid: Boolean,
    private val focusManager: FocusManager,
    private val view: View,
    private val onLogin: (String, String) -> Unit,
    private val scope: CoroutineScope,
    private val showErrorsState: MutableState<Boolean>,
    private val matricolaState: MutableState<String>,
    private val pinState: MutableState<String>,
    private val enterAnimation: Animatable<Float, AnimationVector1D>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (matricolaValid && pinValid) {
            focusManager.clearFocus()
            onLogin(matricolaState.value.trim(), pinState.value.trim())
        } else {
            showErrorsState.value = true
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
}

/**
 * LoginAction under the name that LoginButtonContent builds it by (kind 1, the step's "Accedi");
 * ContentRefreshAction.java is this class again and stays out.
 */
fun ContentRefreshAction(
    enabled: Boolean,
    loading: Boolean,
    authState: FocusManager,
    rootView: View,
    onLogin: (String, String) -> Unit,
    session: CoroutineScope,
    matricolaState: MutableState<Boolean>,
    pinState: MutableState<String>,
    pinFieldState: MutableState<String>,
    navigator: Animatable<*, *>,
    kind: Int,
): () -> Unit {
    @Suppress("UNCHECKED_CAST")
    val enter = navigator as Animatable<Float, AnimationVector1D>
    return LoginAction(enabled, loading, authState, rootView, onLogin, session, matricolaState, pinState, pinFieldState, enter, kind)
}
