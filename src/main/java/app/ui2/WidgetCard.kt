/*
 * Draws the next-run widget card as one Glance Box that fills the widget, with the card drawable
 * as its background, the caller's modifier chained after that, and a tap that starts the given
 * intent. The card's layout inside comes from FitContentLambda for the card and fit, called with
 * the current composer.
 */
package app.ui2

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import app.widget.FitConfig
import app.widget.FitContentLambda
import app.widget.NextRunCard
import it.arriva.pilot.R

/**
 * The next-run widget card: the card drawable under [modifier], a tap starting [intent], and the
 * card's content for [card] at [fit] (FitContentLambda).
 */
@Composable
fun DaySummaryLambda(modifier: GlanceModifier, intent: Intent, card: NextRunCard, fit: FitConfig) {
    @Suppress("UNCHECKED_CAST")
    val content = FitContentLambda(card, fit) as Function2<Composer, Int, Unit>
    // Clickable comes last in the chain, so the tap covers the whole box.
    Box(
        modifier = GlanceModifier.fillMaxSize().background(ImageProvider(R.drawable.widget_card)).then(modifier)
            .clickable(actionStartActivity(intent)),
        contentAlignment = Alignment.CenterStart,
    ) {
        content(currentComposer, 1)
    }
}
