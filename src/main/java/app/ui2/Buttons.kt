package app.ui2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.TextStyles

/*
 * Smallest version of the shared buttons the permission callout uses (the theme helper's area keeps
 * the fuller one).
 */

/** Filled button: the main action, with an optional icon before a label of up to maxLines lines. */
@Composable
fun PrimaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    maxLines: Int = 1,
) {
    Button(onClick = onClick, modifier = modifier.heightIn(min = 48.dp)) {
        if (leadingIcon != null) {
            Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(label, style = TextStyles.labelMedium, maxLines = maxLines, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
    }
}

/** Outlined button: the secondary action, with an optional icon before its label. */
@Composable
fun SecondaryButton(label: String, onClick: () -> Unit, icon: ButtonIcon? = null, modifier: Modifier = Modifier) {
    OutlinedButton(onClick = onClick, modifier = modifier.heightIn(min = 48.dp)) {
        if (icon != null) {
            Icon(icon.vector, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(label, style = TextStyles.labelMedium, maxLines = 1)
    }
}

/** A button's label as the compiled ButtonContent calls it: the shared styled text (drawStyledText). */
fun ButtonLabel(text: String, color: Long, bold: Boolean, modifier: Modifier, composer: Composer, changed: Int, defaults: Int) =
    MessagePresenter.buttonLabel(text, color, bold, modifier, composer, changed, defaults)
