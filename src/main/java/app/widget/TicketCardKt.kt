/*
 * Renders a Glance app-widget ticket card sized to the widget's current dimensions. drawTicketCard
 * reads the live size, estimates text extents through TextMetrics and picks a FitConfig whose
 * first argument rises from 0 (almost nothing fits) through 1 (header, optionally the departure
 * time) to 2 (adds an extra row of transfer, led, line and stallo items). It then passes that
 * config, a launch intent and a card modifier to DaySummaryLambda. The other composables draw
 * single pieces (badges, header and time rows, the transfer label) and can be stacked in columns.
 */
@file:JvmMultifileClass
@file:JvmName("TicketCardKt")

package app.widget

import android.content.Intent
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.ui2.DaySummaryLambda
import app.ui2.TransitRowContent
import it.arriva.pilot.MainActivity
import it.arriva.pilot.R
import kotlin.math.max

// A plain property: a multifile facade (TicketCardKt, shared with TicketCardParts.kt) takes no @JvmField.
var sharedState: u8.q_2? = null

/**
 * Used as the card corner radius on newer platforms.
 */
val cardSpacing = 20.dp

/**
 * Draws a fixed-height pill with the badge drawable behind the text; badgeHeight is taken directly
 * as dp.
 */
@Composable
fun drawBadge(text: String, badgeHeight: Float) {
    Box(
        modifier = GlanceModifier.height(badgeHeight.dp)
            .background(ImageProvider(R.drawable.w_badge))
            .padding(horizontal = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text)
    }
}

/**
 * A non-positive height is not treated as a size; it falls back to a scale of 1, which multiplies
 * every text estimate.
 */
@Composable
fun drawTicketCard(card: NextRunCard, height: Float) {
    val context = LocalContext.current
    val dpSize = LocalSize.current
    val widthDp = dpSize.width.value
    val heightDp = dpSize.height.value

    val stato = card.stato
    val stallo = card.stallo
    val line = card.line
    val led = card.led
    val transfer = card.transfer
    val scale = if (height > 0f) height else 1f
    // Horizontal room for text: the widget width minus 38 dp of fixed margins, so a 250 dp widget
    // leaves 212.
    val available = widthDp - 6f - 32f
    val nameWidth = TextMetrics.textWidth("username", 16f, scale)

    // Picks how much of the card fits in the widget's current size
    val fc = if (stato != 2) {
        // Height of the header block: one scaled 16 sp line plus 32 dp of padding and gap.
        val headerH = TextMetrics.scaleWidth(scale, 16f) + 28f + 4f
        val rowH = TextMetrics.scaleWidth(scale, 16f) + headerH + 2f
        // When stato is anything but 2, the card is either hidden (level 0) or shows only the idle
        // header.
        if (heightDp < TextMetrics.scaleWidth(scale, 13f) + rowH) {
            FitConfig(0)
        } else {
            val (hasTurno, hasDeparture) = TextMetrics.checkTextFit(scale, nameWidth, available, card.idleHeader())
            FitConfig(1, hasTurno, hasDeparture)
        }
    } else {
        val headerH = TextMetrics.scaleWidth(scale, 16f) + 28f + 4f
        // Too short for a 24 sp time under the header, so TextMetrics.buildCardLayout chooses the
        // config instead.
        if (heightDp < TextMetrics.scaleWidth(scale, 24f) + headerH) {
            TextMetrics.buildCardLayout(card, available, scale)
        } else {
            val (hasTurno, hasDeparture) = TextMetrics.checkTextFit(scale, nameWidth, available, card.runHeader())
            // Uses the large 30 sp time only if at least 90 dp stay free beside it. For example,
            // with 212 dp available and a 100 dp time, 212 - 100 - 12 = 100, so 30 sp is used.
            val timeSize = if (available - TextMetrics.textWidth(card.departureTime, 30f, scale) - 12f >= 90f) {
                30f
            } else {
                24f
            }
            val arr = card.arr
            // True exactly when arr is not blank; the "arrivo " prefix only matters for that test.
            val hasArr = (if (arr.isBlank()) "" else "arrivo " + arr).isNotBlank()
            val sectionH = TextMetrics.scaleWidth(scale, 16f) + 28f + 4f
            // The extra row is never given less than 22 dp of height.
            val extraRowH = max(22f, TextMetrics.scaleWidth(scale, 12f) + 2f)
            // Width already taken by the items placed in the extra row
            val usedWidth = kotlin.jvm.internal.Ref.FloatRef()
            // All four checks share one accumulator and run in this order, so earlier items claim
            // width first. A transfer card shows only the transfer label and skips led, line and
            // stallo.
            val hasTransfer = transfer &&
                TextMetrics.fitsInRow(usedWidth, available, TextMetrics.textWidth("Trasferimento", 12f, scale))
            val hasLed = !transfer && led.isNotBlank() &&
                TextMetrics.fitsInRow(usedWidth, available, TextMetrics.textWidth(led, 11.5f, scale) + 14f)
            // Line width is approximated as 0.6 × 12 sp per character, plus 14 dp of padding.
            val hasLine = !transfer && line.isNotBlank() &&
                TextMetrics.fitsInRow(usedWidth, available, line.length * 0.6f * 12f * scale + 14f)
            val hasStallo = if (!transfer && stallo.isNotBlank()) {
                // A stallo entry needs room for the small STALLO label and its own value together.
                val labelWidth = TextMetrics.textWidth("STALLO", 10f, scale) + 8f
                TextMetrics.fitsInRow(
                    usedWidth,
                    available,
                    TextMetrics.textWidth(stallo, 12f, scale) + labelWidth + 12f + 3f
                )
            } else {
                false
            }
            // Level 2 needs at least one extra item to fit and enough height for time, header and
            // extra row. Otherwise the code falls back to the time with arrival, then the time
            // without arrival, then buildCardLayout.
            if (!hasTransfer && !hasLed && !hasLine && !hasStallo ||
                !(TextMetrics.requiredWidth(timeSize, scale, hasArr) + sectionH + 4f + extraRowH <= heightDp)
            ) {
                if (TextMetrics.requiredWidth(timeSize, scale, hasArr) + sectionH <= heightDp) {
                    FitConfig(1, hasTurno, hasDeparture, timeSize, hasArr)
                } else if (TextMetrics.requiredWidth(timeSize, scale, false) + sectionH <= heightDp) {
                    FitConfig(1, hasTurno, hasDeparture, timeSize)
                } else {
                    TextMetrics.buildCardLayout(card, available, scale)
                }
            } else {
                FitConfig(2, hasTurno, hasDeparture, timeSize, hasArr, hasLed, hasLine, hasStallo, hasTransfer, extraRowH)
            }
        }
    }

    // A running card (stato 2) opens the app normally; any other state opens it with the import
    // action. NEW_TASK is required when a widget starts an activity.
    val intent = Intent(context, MainActivity::class.java).setAction(
        if (stato == 2) Intent.ACTION_MAIN else "it.arriva.pilot.IMPORT_CEDOLA"
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // Rounded corners are only applied on Android 12 and newer
    val cardModifier = if (Build.VERSION.SDK_INT >= 31) {
        GlanceModifier.cornerRadius(cardSpacing)
    } else {
        GlanceModifier
    }

    Box(
        modifier = GlanceModifier.fillMaxSize().appWidgetBackground(),
        contentAlignment = Alignment.Center
    ) {
        // The rounded modifier goes to the card content, not to the full-size background box.
        DaySummaryLambda(cardModifier, intent, card, fc)
    }
}

/**
 * Same shape as drawBadge but with the led drawable.
 */
@Composable
fun drawLed(text: String, ledHeight: Float) {
    Box(
        modifier = GlanceModifier.height(ledHeight.dp)
            .background(ImageProvider(R.drawable.w_led))
            .padding(horizontal = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text)
    }
}

/**
 * Shows only the header row inside 14 dp padding.
 */
@Composable
fun drawCardColumn(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 14.dp)) {
        drawHeaderRow(card, fit)
    }
}

/**
 * Always shows the idle header, whatever the card's stato.
 */
@Composable
fun drawSimpleCard(card: NextRunCard) {
    Column(
        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(card.idleHeader())
    }
}

@Composable
fun drawHeaderRow(card: NextRunCard, fit: FitConfig) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Uses the same stato test as the size logic: 2 selects the run header.
        Text(if (card.stato == 2) card.runHeader() else card.idleHeader())
    }
}

/**
 * Header above the departure time, with the same padding as drawCardColumn.
 */
@Composable
fun drawExpandedColumn(card: NextRunCard, fit: FitConfig) {
    Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 14.dp)) {
        drawHeaderRow(card, fit)
        drawCompactRow(card, fit)
    }
}

@Composable
fun drawCompactRow(card: NextRunCard, fit: FitConfig) {
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(card.departureTime)
    }
}

/**
 * Stallo badge: 1.5 dp inner padding around TransitRowContent on the stallo drawable.
 */
@Composable
fun drawStalloBadge(text: String, badgeHeight: Float) {
    Row(
        modifier = GlanceModifier.height(badgeHeight.dp)
            .background(ImageProvider(R.drawable.w_stallo))
            .padding(1.5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TransitRowContent(text)
    }
}

/**
 * Appends the transfer label after the text only when asked.
 */
@Composable
fun drawInfoRow(text: String, showTransfer: Boolean) {
    Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text)
        if (showTransfer) {
            drawTransferLabel()
        }
    }
}

/**
 * Bold 12 sp in the brand colour on a single line; the width estimate for the transfer item uses
 * this same text and size.
 */
@Composable
fun drawTransferLabel() {
    Text(
        "Trasferimento",
        style = TextStyle(
            color = ColorProvider(R.color.widget_brand),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        ),
        maxLines = 1
    )
}
