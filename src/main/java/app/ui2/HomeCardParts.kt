package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppType
import app.theme.Radii
import app.theme.TextStyles
import it.arriva.pilot.data.TurnoRun

// The parts of the home's run card (HomeCard.HomeRunContent) that it names and the tree lacks.

/** The colour a run card's divider takes while the card is the selected (next) run. */
internal val SelectedDivider: Color = Tokens.Accent

/** The run card's divider: the theme's outline. */
internal val AppColors.divider: Color get() = outline

/** Notes that ask the driver to act (a line not found, a line not held offline). */
internal val AppColors.warning: Color get() = caution

/** "TRASFERIMENTO" in place of a transfer's line badge. */
internal val TransferLabelStyle: TextStyle = AppType.caption.copy(fontWeight = FontWeight.Bold)

/** A line badge's tone: the brand's, or grey on runs gone by. */
enum class BadgeTone { Arriva, Muted }

@Composable
internal fun LineBadge(text: String, tone: BadgeTone) {
    Box(
        Modifier
            .background(if (tone == BadgeTone.Muted) Tokens.Muted else Tokens.Primary, RoundedCornerShape(Radii.small))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        Text(text, color = Color.White, style = TextStyles.lineBadgeMedium)
    }
}

/** A tag's tone; the home uses only the neutral one. */
enum class TagTone { Neutral }

/** A small outlined tag in capitals ("NON LA FACCIO"). */
@Composable
internal fun StatusTag(text: String, tone: TagTone) {
    Text(
        text = text,
        modifier = Modifier
            .border(1.dp, Tokens.Outline, RoundedCornerShape(Radii.Chip))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = if (tone == TagTone.Neutral) Tokens.Muted else Tokens.Primary,
        maxLines = 1,
        style = AppType.caption,
    )
}

/** The destination sign's code of a run ("CARTELLO 12"). */
@Composable
internal fun DestinationChip(code: String, muted: Boolean) {
    Text(
        text = "CARTELLO $code",
        color = if (muted) Tokens.Muted else Tokens.Accent,
        maxLines = 1,
        style = AppType.caption,
    )
}

/** The run's departure over its arrival, then what the caller puts under them. */
@Composable
internal fun RunTimes(dep: String, arr: String, muted: Boolean, extra: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.widthIn(min = 56.dp)) {
        // A blank departure shows an em dash, so the row keeps its height; no arrival, no line.
        Text(dep.ifBlank { "\u2014" }, color = if (muted) Tokens.Muted else Tokens.Primary, maxLines = 1, style = TextStyles.bodyLarge)
        if (arr.isNotBlank()) Text("\u2192 $arr", color = Tokens.Muted, maxLines = 1, style = AppType.caption)
        extra()
    }
}

/** Under a run's times: its bay (TimeRailNote), which a transfer and a run not made have none of. */
@Composable
internal fun ColumnScope.RunTimesExtra(run: TurnoRun, isTransfer: Boolean, isRefused: Boolean, @Suppress("UNUSED_PARAMETER") isMuted: Boolean) {
    TimeRailNote(run, hidden = isTransfer || isRefused, selected = false, highlighted = false)(this)
}

/** The upright hairline between a run card's times and its details. */
@Composable
internal fun CardDivider(color: Color) {
    Box(Modifier.width(1.dp).fillMaxHeight().background(color))
}

/** The route under a run's line, split at its arrow when too long (routeText). */
@Composable
internal fun RouteText(text: String, style: TextStyle, color: Color, textDecoration: TextDecoration? = null) {
    routeText(text, style, color, textDecoration = textDecoration)
}

/** The run card's round action button, an icon with its description. */
@Composable
internal fun CardActionButton(icon: ImageVector, description: String, tint: Color, onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(icon, contentDescription = description, tint = tint)
    }
}

/** The room of an action button on a card that has none. */
@Composable
internal fun ActionPlaceholder(modifier: Modifier = Modifier) {
    Box(modifier.size(48.dp))
}
