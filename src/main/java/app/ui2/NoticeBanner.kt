/*
 * Draws one notice card whose optional icon, text column and optional action label share a single
 * accent colour. The bottom offset sits outside the card, so it moves the card without enlarging
 * it.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.TextStyles

/**
 * A notice over the map: [icon] in [tint] (packed; 0 for the scheme's caution colour), [title]
 * with [subtitle] and [detail] under it when given, and [actionLabel]; a tap anywhere on it runs
 * [onClick]. [offset] dp keep it clear of what stands below it.
 */
@Composable
fun NoticeBannerContent(
    title: String, subtitle: String?, detail: String?, icon: ImageVector?, tint: Long, offset: Float,
    actionLabel: String?, onClick: (() -> Unit)?,
) {
    val colors = LocalAppColors.current
    // A non-zero tint is read as the packed bits of a Compose Color, so a colour whose bits are
    // zero (transparent black) can't be chosen this way.
    val accent = if (tint == 0L) colors.caution else Color(tint.toULong())
    // Modifier order matters: the outer padding comes before background and clickable, so that
    // margin is neither painted nor tappable.
    Row(
        Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = offset.dp)
            .background(colors.surface, RoundedCornerShape(18.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, null, Modifier.size(24.dp), tint = accent)
        Column(Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, style = TextStyles.titleMedium)
            // listOfNotNull drops null lines only, so an empty subtitle still takes a line; for
            // example, a null subtitle with a detail yields one line.
            for (line in listOfNotNull(subtitle, detail)) Text(line, color = colors.textSecondary, style = TextStyles.bodyLarge)
        }
        // Sharing weight 1f with the column, the label takes half the width left after the icon,
        // and the column gets all of it when there is no label.
        if (actionLabel != null) Text(actionLabel, color = accent, style = TextStyles.labelLarge, modifier = Modifier.weight(1f))
    }
}
