package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.TextStyles
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * The deviation list's parts (DeviationScreenLambda): the link to the original notice, the divider
 * before a detour's section and the "still valid?" prompt under each deviation.
 */

/** A text button with a trailing [icon] that runs [onClick], in [color] (packed; unspecified = the accent). */
@Composable
fun LinkButtonContent(text: String, onClick: () -> Unit, modifier: Modifier, color: Long, icon: ImageVector?) {
    val packed = Color(color.toULong())
    val tint = if (packed == Color.Unspecified) LocalAppColors.current.accent else packed
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text, color = tint, style = TextStyles.labelLarge)
        if (icon != null) {
            Spacer(Modifier.width(6.dp))
            Icon(icon, null, Modifier.size(18.dp), tint = tint)
        }
    }
}

/**
 * [LinkButtonContent] as compiled callers call it: bit 3 of [defaults] leaves [color] at the
 * accent; the last flag is left at its default by its only caller and changes nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun LinkButton(
    text: String, onClick: Function0<*>, modifier: Modifier, color: Any?, icon: ImageVector?, flag: Boolean,
    composer: Composer, changed: Int, defaults: Int,
) {
    val packed = if (defaults and 8 != 0 || color == null) Color.Unspecified.value.toLong() else (color as Color).value.toLong()
    DeviationCalls.linkButton(text, onClick, modifier, packed, icon, composer, changed)
}

@Composable
fun SectionDividerContent() {
    HorizontalDivider(color = LocalAppColors.current.divider)
}

/**
 * "È ancora valido?" with Sì ([onYes]) and No ([onNo]); when the driver confirmed it, the time of
 * the confirmation ([confirmedAt], ms) shows beside it, and [status] under it. [confirmed] marks Sì
 * as the answer in force.
 */
@Composable
fun ValidityPromptContent(
    confirmedAt: Long?, onYes: () -> Unit, onNo: () -> Unit, question: String?, status: String?, confirmed: Boolean,
) {
    val colors = LocalAppColors.current
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (question != null) Text(question, color = colors.textPrimary, style = TextStyles.labelLarge)
            if (confirmedAt != null) {
                val time = SimpleDateFormat("HH:mm", Locale.ITALY).format(Date(confirmedAt))
                Text("Confermata alle $time", color = colors.textSecondary, style = TextStyles.bodySmall)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val yes = if (confirmed) Modifier.background(colors.successContainer, RoundedCornerShape(8.dp)) else Modifier
            TextButton(onClick = onYes, modifier = yes) { Text("S\u00ec", color = colors.textPrimary, style = TextStyles.labelLarge) }
            TextButton(onClick = onNo) { Text("No", color = colors.textPrimary, style = TextStyles.labelLarge) }
        }
        if (!status.isNullOrEmpty()) Text(status, color = colors.textSecondary, style = TextStyles.bodySmall)
    }
}
