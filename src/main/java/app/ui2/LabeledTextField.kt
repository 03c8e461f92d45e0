package app.ui2

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * A digits-only field under a small label. A hint shows below it as an error. imeOption is the
 * keyboard's action key by its ImeAction number (6 next, 7 done), which runs onAction. A masked
 * field hides its digits; onToggleMask adds the eye that shows or hides them.
 */
@Composable
fun LabeledTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String?,
    imeOption: Int,
    onAction: () -> Unit,
    masked: Boolean = false,
    onToggleMask: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val ime = when (imeOption) {
        6 -> ImeAction.Next
        7 -> ImeAction.Done
        else -> ImeAction.Default
    }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        isError = hint != null,
        supportingText = hint?.let { { Text(it) } },
        singleLine = true,
        visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ime),
        keyboardActions = KeyboardActions(onAny = { onAction() }),
        trailingIcon = onToggleMask?.let { toggle ->
            {
                IconButton(onClick = toggle) {
                    Icon(
                        if (masked) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
                        contentDescription = if (masked) "Mostra" else "Nascondi",
                    )
                }
            }
        },
        modifier = modifier.fillMaxWidth(),
    )
}
