package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppType
import app.theme.Radii

/** The "Avvia" pill's fill and what is drawn on it (TripCardContent mode 0). */
val BrandOrange = Color(0xFFE8930C)
val OnBrandColor = Color.White

/** The history day map's run lines (RouteOverlayAction mode 0): the home top bar's navy. */
val BrandNavy = Color(app.theme.ColorTokens.navy.toULong())

/** A small chip beside the "Avvia" pill (the run's stallo); [onBrand] draws it on the brand fill. */
@Composable
fun InfoChip(text: String, onBrand: Boolean, muted: Boolean = false) {
    val ink = if (onBrand) OnBrandColor else if (muted) Tokens.Muted else Tokens.Primary
    Text(
        text,
        Modifier.padding(start = 8.dp).background(ink.copy(alpha = 0.16f), RoundedCornerShape(Radii.Chip))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = ink,
        maxLines = 1,
        style = AppType.caption,
    )
}

/** A message's text (TripCardContent mode 1): [compactLines] lines at most when [compact], else [lines]. */
@Composable
fun MessageText(text: String, modifier: Modifier = Modifier, compactLines: Int, lines: Int, compact: Boolean) {
    Text(
        text,
        modifier,
        color = Tokens.Primary,
        maxLines = if (compact) compactLines else lines,
        overflow = TextOverflow.Ellipsis,
        style = AppType.body,
    )
}
