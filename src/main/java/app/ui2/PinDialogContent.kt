/*
 * Builds two credential forms with matricola and PIN fields. PinDialogContent shows hints when the
 * caller's flags are set, and StartFrameContent shows them after showErrorsState is set when the
 * input is invalid. In both forms the matricola field's IME action moves focus to the PIN field
 * through the shared FocusRequester, and the PIN field's IME action runs a remembered action
 * object. The PIN field can switch between masked and plain text through pinVisibleState.
 * StartFrameContent also draws its fields inside a graphics layer tied to an entry animation.
 */
package app.ui2

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import app.theme.AppDimens
import app.theme.AppTypography

@Composable
fun ColumnScope.PinDialogContent(
    matricolaState: MutableState<String>,
    showMatricolaHint: Boolean,
    showPinHint: Boolean,
    focusManager: FocusManager,
    view: View,
    onChange: (String, String) -> Unit,
    pinFocusRequester: FocusRequester,
    pinState: MutableState<String>,
    confirmPinState: MutableState<Boolean>,
    pinVisibleState: MutableState<Boolean>,
    tag: String,
    onAction: () -> Unit,
) {
    // A null hint means no hint is shown under the field, so when the flag is false the field
    // shows none.
    val matricolaHint = if (showMatricolaHint) {
        "Scrivi la matricola (da 1 a 4 cifre)"
    } else {
        null
    }
    val pinHint = if (showPinHint) {
        "Il PIN ha da 1 a 4 cifre"
    } else {
        null
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // For requestFocus to work, pinFocusRequester must be attached to the PIN field below
        // through Modifier.focusRequester.
        LabeledTextField(
            label = "MATRICOLA",
            value = matricolaState.value,
            onValueChange = { matricolaState.value = it },
            hint = matricolaHint,
            imeOption = 6,
            // Moves the focus on to the PIN field
            onAction = { pinFocusRequester.requestFocus() },
        )

        // Remembering keeps the same CredentialsAction across recompositions. A new one is built
        // only when one of the listed keys changes.
        val confirmAction = remember(matricolaState, tag, onChange, focusManager, view, onAction) {
            CredentialsAction(tag, onChange, focusManager, view, onAction, confirmPinState, matricolaState, pinState, 1)
        }
        // Reading the value here makes this composable recompose when the eye toggle flips it,
        // which updates the masked flag.
        val pinVisible = pinVisibleState.value

        LabeledTextField(
            label = "NUOVO PIN (FACOLTATIVO)",
            value = pinState.value,
            onValueChange = { pinState.value = it },
            hint = pinHint,
            imeOption = 7,
            onAction = confirmAction,
            masked = !pinVisible,
            onToggleMask = { pinVisibleState.value = !pinVisibleState.value },
            modifier = Modifier.focusRequester(pinFocusRequester),
        )
    }
}

/**
 * Login form shown inside a graphics layer driven by enterAnimation, followed by a note row
 * outside that layer.
 */
@Composable
fun ColumnScope.StartFrameContent(
    enterAnimation: Animatable<Float, AnimationVector1D>,
    matricolaState: MutableState<String>,
    matricolaValid: Boolean,
    pinValid: Boolean,
    focusManager: FocusManager,
    view: View,
    onLogin: (String, String) -> Unit,
    scope: CoroutineScope,
    pinFocusRequester: FocusRequester,
    showErrorsState: MutableState<Boolean>,
    pinState: MutableState<String>,
    pinVisibleState: MutableState<Boolean>,
) {
    // The layer block is remembered for each Animatable, so the graphicsLayer modifier gets the
    // same block on every recomposition.
    val layerBlock = remember(enterAnimation) { AnimatedLayerBlock(enterAnimation, 3) }

    // Both fields sit inside this layer, so they take on the animation together. The spacer and
    // note row after this column do not.
    Column(modifier = Modifier.graphicsLayer(layerBlock)) {
        // The hint needs both conditions. For example, a blank matricola before the first failed
        // submit shows no hint, because showErrorsState is still false.
        val matricolaHint = if (showErrorsState.value && !matricolaValid) "Scrivi la tua matricola" else null
        LabeledTextField(
            label = "MATRICOLA",
            value = matricolaState.value,
            onValueChange = { matricolaState.value = it },
            hint = matricolaHint,
            imeOption = 6,
            // Moves the focus on to the PIN field
            onAction = { pinFocusRequester.requestFocus() },
        )
        Spacer(Modifier.height(16.dp))

        val pinHint = if (showErrorsState.value && !pinValid) "Scrivi il PIN" else null
        // LoginAction gets the validity flags, the field states, the coroutine scope and the
        // animation. A change to either validity flag builds a new action, so the action always
        // holds the current results.
        val loginAction = remember(matricolaValid, pinValid, focusManager, view, onLogin, matricolaState, scope, enterAnimation) {
            LoginAction(
                matricolaValid,
                pinValid,
                focusManager,
                view,
                onLogin,
                scope,
                showErrorsState,
                matricolaState,
                pinState,
                enterAnimation,
                0,
            )
        }
        val pinVisible = pinVisibleState.value

        LabeledTextField(
            label = "PIN",
            value = pinState.value,
            onValueChange = { pinState.value = it },
            hint = pinHint,
            imeOption = 7,
            onAction = loginAction,
            masked = !pinVisible,
            onToggleMask = { pinVisibleState.value = !pinVisibleState.value },
            modifier = Modifier.focusRequester(pinFocusRequester),
        )
    }
    // Sits outside the animated column, so this spacing and the note stay still while the fields
    // animate.
    Spacer(Modifier.height(16.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Rounded.Shield,
            contentDescription = null,
            modifier = Modifier.size(AppDimens.iconSize),
            tint = StartIconTint,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Restano solo su questo telefono, il PIN \u00e8 cifrato.",
            color = NoteTextColor,
            style = AppTypography.caption,
        )
    }
}
