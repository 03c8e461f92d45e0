@file:JvmName("MatricolaEditKt")

package app.ui2

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.ProfileRules

/**
 * The home's matricola and PIN editor (TurnoStatusContent's editor kind): the fields of
 * PinDialogContent, filled with the current [matricola] and no PIN, over the "Annulla" / "Salva" row
 * of SaveCancelButtons. The PIN's done key and "Salva" both run [performSave]; "Annulla" runs
 * [onClose]. The hints show once a save was refused.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun matricolaEdit(matricola: String, onSave: (String, String?) -> Any?, onClose: () -> Unit) {
    val matricolaState = remember { mutableStateOf(matricola) }
    val pinState = remember { mutableStateOf("") }
    val hintsState = remember { mutableStateOf(false) }
    val pinVisible = remember { mutableStateOf(false) }
    val pinFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val view = LocalView.current
    val onChange = onSave as (String, String) -> Unit
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        PinDialogContent(
            matricolaState,
            hintsState.value && !ProfileRules.validMatricola(matricolaState.value.trim()),
            hintsState.value && pinState.value.isNotBlank() && !ProfileRules.validPin(pinState.value.trim()),
            focusManager, view, onChange, pinFocus, pinState, hintsState, pinVisible, matricola, onClose,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // SaveCancelButtons' fields name the states after its compiled slots: the hints flag and
            // the PIN go where it says onSave and onClose, the save where it says onValueChange.
            SaveCancelButtons(
                view, matricolaState, hintsState as b1.k1_2<() -> Unit>, pinState as b1.k1_2<() -> Unit>, onClose,
                onSave as (String, b1.n0_2) -> Unit, matricola, focusManager,
            ).invoke(this, currentComposer, 0)
        }
    }
}

/**
 * The editor's save: the typed matricola and PIN checked against the [current] matricola
 * (ProfileRules.check). New values go to [onSave] (the PIN null when none was typed), then the
 * keyboard closes and [onClose] closes the editor; unchanged values just close it. A bad matricola
 * or PIN keeps the editor open with its hints on ([hintsState]) and the phone buzzes.
 */
fun performSave(
    view: View,
    hintsState: MutableState<Boolean>,
    matricolaState: MutableState<String>,
    pinState: MutableState<String>,
    onClose: () -> Unit,
    onSave: (String, String?) -> Any?,
    current: String,
    focusManager: FocusManager,
) {
    when (val check = ProfileRules.check(matricolaState.value, pinState.value, current)) {
        is ProfileRules.Check.Save -> {
            focusManager.clearFocus()
            onSave(check.matricola, check.pin)
            onClose()
        }
        ProfileRules.Check.Unchanged -> {
            focusManager.clearFocus()
            onClose()
        }
        else -> {
            hintsState.value = true
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
}
