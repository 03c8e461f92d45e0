package app.widget

import kotlin.jvm.internal.Ref

/**
 * The short forms drawTicketCard builds its fit with: kind 0 is the bare card, kind 1 the header
 * and time block; what is not given is off, the time is 30 sp.
 */
fun FitConfig(kind: Int, brand: Boolean = false, lead: Boolean = false, timeSpan: Float = 30f, arrival: Boolean = false): FitConfig =
    FitConfig(kind, brand, lead, timeSpan, arrival, false, false, false, false, 22f)

/** The compact running card of [TextMetrics.buildCardLayout] is a kind 0 fit. */
typealias CardLayout = FitConfig

/**
 * Compact running card: time, then the line badge (or the transfer label) when it fits, and the
 * departure text when it fits after them.
 */
fun CardLayout(showIconText: Boolean, showTransferText: Boolean, showDeparture: Boolean): FitConfig =
    FitConfig(0, false, showDeparture, 22f, false, showIconText, false, false, showTransferText, 22f)

/** Card state under the name the layout code uses. */
val NextRunCard.stato: Int get() = state

/** Departure time of the next run ("06:40"). */
val NextRunCard.departureTime: String get() = time

/** Header of a card without a run to show: the day and turno when the day is over, else the import hint. */
fun NextRunCard.idleHeader(): String =
    if (state == 1) listOf(day, getTurnoLabel()).filter { it.isNotBlank() }.joinToString(" · ")
    else "Nessun turno"

/** Header of a running card: the day and the turno. */
fun NextRunCard.runHeader(): String =
    listOf(day, if (turno.isBlank()) "" else "Turno $turno").filter { it.isNotBlank() }.joinToString(" · ")

/** Width of [text] at [pt] and [scale] (see [TextMetrics.measureText]). */
fun TextMetrics.textWidth(text: String, pt: Float, scale: Float): Float = measureText(text, pt, scale)

/** Takes [width] into the row [used] when it still fits in [boxWidth] (see [TextMetrics.fitLine]). */
fun TextMetrics.fitsInRow(used: Ref.FloatRef, boxWidth: Float, width: Float): Boolean = used.fitLine(boxWidth, width)
