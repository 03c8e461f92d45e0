package app.ui

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/** The hairline border of a card in [shape]: the scheme's outline, or its selected border when [selected]. */
fun Modifier.cardOutline(shape: Shape, selected: Boolean): Modifier = composed {
    val colors = LocalAppColors.current
    border(if (selected) 2.dp else 1.dp, if (selected) colors.selectedBorder else colors.outline, shape)
}
