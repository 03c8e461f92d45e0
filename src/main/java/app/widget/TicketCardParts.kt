/*
 * The parts of the next-run card that the card's content (FitContentLambda) draws by state and fit:
 * an idle card (no turno, or the day's runs done) bare or with its header, and a running card
 * compact or with the time block and its extra row.
 */
@file:JvmMultifileClass
@file:JvmName("TicketCardKt")

package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.compose.ui.unit.dp
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import it.arriva.pilot.R

private fun ink(size: Float, bold: Boolean = false) = TextStyle(
    color = ColorProvider(R.color.widget_ink),
    fontSize = size.sp,
    fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
)

private fun muted(size: Float) = TextStyle(color = ColorProvider(R.color.widget_muted), fontSize = size.sp)

/** Idle card too small for more than its header. */
@Composable
fun drawArrowIcon(card: NextRunCard) {
    drawSimpleCard(card)
}

/** Idle card: header, then what a tap does (import the shift sheet) or that the day is over. */
@Composable
fun drawStatusIcon(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        Text(card.idleHeader(), style = ink(16f, bold = true), maxLines = 1)
        Text(
            if (card.state == 1) "Nessuna corsa rimasta" else "Tocca per importare la cedola",
            style = muted(12f),
            maxLines = 1,
        )
    }
}

/** Compact running card: time, line badge or transfer label, departure text, as they fit. */
@Composable
fun drawNoticeRow(card: NextRunCard, fit: FitConfig) {
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(card.departureTime, style = ink(fit.timeSpan, bold = true), maxLines = 1)
        if (fit.led) {
            Spacer(GlanceModifier.width(10.dp))
            drawBadge(card.line, 22f)
        }
        if (fit.transfer) {
            Spacer(GlanceModifier.width(10.dp))
            drawTransferLabel()
        }
        if (fit.lead) {
            Spacer(GlanceModifier.width(8.dp))
            Text(card.getDepartureText(), style = muted(12f), maxLines = 1)
        }
    }
}

/**
 * Running card with room: header (day, turno), time with route, countdown and arrival, then
 * (fit kind 2) the extra row with transfer, destination sign, line and stallo, and the footer.
 */
@Composable
fun drawInfoIcon(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        if (fit.brand || fit.lead) Text(card.runHeader(), style = muted(12f), maxLines = 1)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(card.departureTime, style = ink(fit.timeSpan, bold = true), maxLines = 1)
            Spacer(GlanceModifier.width(12.dp))
            Column {
                Text(card.getTownRoute(), style = ink(13f, bold = true), maxLines = 1)
                Text(card.getDepartureText(), style = muted(12f), maxLines = 1)
                if (fit.arrival) Text("arrivo " + card.arr, style = muted(12f), maxLines = 1)
            }
        }
        if (fit.kind == 2) {
            Row(modifier = GlanceModifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                if (fit.transfer) drawTransferLabel()
                if (fit.badge) drawLed(card.led, fit.plateHeight)
                if (fit.led) {
                    Spacer(GlanceModifier.width(8.dp))
                    drawBadge(card.line, fit.plateHeight)
                }
                if (fit.stallo) {
                    Spacer(GlanceModifier.width(8.dp))
                    drawStalloBadge("STALLO " + card.stallo, fit.plateHeight)
                }
            }
        }
        drawFooter(card, fit)
    }
}

/** How many remaining runs have no offline map yet (offline state 2). */
@Composable
fun drawFooter(card: NextRunCard, fit: FitConfig) {
    if (card.offline != 2) return
    val n = card.missing + card.missingTr
    Text(
        if (n == 1) "1 corsa senza mappa offline" else "$n corse senza mappa offline",
        style = muted(11f),
        maxLines = 1,
    )
}
