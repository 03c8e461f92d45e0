/*
 * Builds a run card's row content as a composable lambda with a RowScope receiver, so the caller
 * supplies the Row and the lambda can use row-only modifiers such as weight and alignByBaseline.
 * Both variants end with a brand stripe after a fixed spacer. Past runs get muted marker and title
 * colours in the timeline variant.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.text.expand
import app.theme.AppColors
import app.theme.CardCaptionStyle
import app.theme.CardLabelStyle
import app.theme.CardTitleStyle
import it.arriva.pilot.data.Run

// Variant 0 shows the urban run summary; any other variant shows the run's times and destination.
internal fun RunCardContent(
    run: Run,
    style: AppColors,
    variant: Int,
): @Composable RowScope.() -> Unit = {
    if (variant == 0) {
        RunMarker(run.ref, style = MarkerStyle.Urban, size = MarkerSize.L)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the marker and stripe, so a long
        // title ellipsizes instead of pushing the stripe off the row.
        Column(Modifier.weight(1f)) {
            Text(run.desc, color = style.ink, overflow = TextOverflow.Ellipsis, maxLines = 1, style = CardTitleStyle)
            Row {
                Text("Brescia Mobilità", Modifier.alignByBaseline(), color = style.accent, softWrap = false, maxLines = 1, style = CardLabelStyle)
                // With fill = false, the caption takes only the width it needs and ellipsizes
                // first, while the non-wrapping label keeps its full width on a shared baseline.
                Text(" · corse frequenti", Modifier.alignByBaseline().weight(1f, fill = false), color = style.muted, overflow = TextOverflow.Ellipsis, maxLines = 1, style = CardCaptionStyle)
            }
        }
        Spacer(Modifier.width(8.dp))
        BrandStripe()
    } else {
        Timeline(run.depTime, run.arrTime, run.past)
        Spacer(Modifier.width(12.dp))
        HairlineDivider(style.rule)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            RunMarker(run.ref, style = if (run.past) MarkerStyle.Muted else MarkerStyle.Arriva)
            Spacer(Modifier.height(4.dp))
            // A non-blank alight value is passed through expand and shown; a blank one falls back
            // to the run description.
            Text(if (run.alight.isNotBlank()) expand(run.alight) else run.desc, color = if (run.past) style.muted else style.ink, overflow = TextOverflow.Ellipsis, maxLines = 1, style = CardTitleStyle)
        }
        Spacer(Modifier.width(8.dp))
        BrandStripe(Modifier.align(Alignment.CenterVertically))
    }
}
