/*
 * The parts of the next-run card that the card's content (FitContentLambda) draws by state and fit:
 * an idle card (no turno, or the day's runs done) bare or with its header, and a running card
 * compact or with the time block and its extra row. Their rows and columns are
 * RouteItemContent (kind 3 idle card, 4 running card, 0 and 2 its time block, 1 the extra row,
 * 5 the compact row).
 */
@file:JvmMultifileClass
@file:JvmName("TicketCardKt")

package app.widget

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import app.ui2.TripCardContent

/** Idle card too small for more than its header. */
@Composable
fun drawArrowIcon(card: NextRunCard) {
    drawSimpleCard(card)
}

/** Idle card: the brand line, what the day holds ("Nessun turno", …) and what a tap does. */
@Composable
fun drawStatusIcon(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        RouteItemContent(card, fit, 3).invoke(this, currentComposer, 0)
    }
}

/** Compact running card: time, line badge or transfer label, route, departure text, as they fit. */
@Composable
fun drawNoticeRow(card: NextRunCard, fit: FitConfig) {
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RouteItemContent(card, fit, 5).invoke(this, currentComposer, 0)
    }
}

/**
 * Running card with room: the brand line with the departure text, the time with route and
 * arrival, then (fit kind 2) the extra row.
 */
@Composable
fun drawInfoIcon(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        RouteItemContent(card, fit, 4).invoke(this, currentComposer, 0)
    }
}

/** The extra row of a running card: transfer label, line badge, destination sign, stallo. */
@Composable
fun drawFooter(card: NextRunCard, fit: FitConfig) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        RouteItemContent(card, fit, 1).invoke(this, currentComposer, 0)
    }
}

/** The widget logo drawn last, with the text size and colour it was drawn for (TripCardContent mode 2). */
var logoCache: Triple<Float, Int, Bitmap>? = null

/**
 * The card's brand line: the logo when [brand], then [text] (the turno or the departure) at the
 * end in the brand colour, when not blank (TripCardContent mode 2).
 */
@Composable
fun drawToggleText(text: String, brand: Boolean) {
    Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TripCardContent(text, brand, 2).invoke(this, currentComposer, 0)
    }
}
