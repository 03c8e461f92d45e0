/*
 * Draws an optional icon and then a label; the icon uses colors.iconTint, while the label uses the
 * separate tint and is bold when enabled is true.
 */
package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun CardScope.IconButtonContent(
    icon: Painter?,
    colors: AppColors,
    label: String,
    tint: Long,
    enabled: Boolean,
) {
    // With no icon, the 8-unit spacer is skipped too, so the label starts at the edge.
    if (icon != null) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = SpacerUtils.size(Modifier, SpacingTokens.paddingMedium),
            tint = colors.iconTint,
        )
        SpacerLayout.spacer(SpacerUtils.width(Modifier, 8))
    }
    drawStyledText(
        text = label,
        color = tint,
        isBold = enabled,
        modifier = contentModifier(false),
    )
}
