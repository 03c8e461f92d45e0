/*
 * Estimates text widths from a per-character table and uses them to decide which optional parts of
 * a card fit in a box of given width. measureText sums relative glyph widths and multiplies by
 * point size and scale. buildCardLayout and checkTextFit build on measureText, and requiredWidth
 * on scaleWidth. fitLine packs items left to right into a running width held in a FloatRef.
 */
package app.widget

import kotlin.jvm.internal.Ref

object TextMetrics {
    val widthBreakpoints = floatArrayOf(180f, 250f, 320f)
    val columnWidths = floatArrayOf(40f, 96f, 126f, 160f)

    /**
     * The factor 1.33 is applied on top of scale, so scale 1 turns 12 into 15.96.
     */
    fun scaleWidth(scale: Float, value: Float): Float = value * 1.33f * scale

    /**
     * The result is at least one 14.5 line, plus a 12 line when withSecondLine is set; with scale
     * 1 and value 10 that is max(13.3, 19.285 + 15.96) = 35.245.
     */
    fun requiredWidth(value: Float, scale: Float, withSecondLine: Boolean): Float =
        maxOf(
            scaleWidth(scale, value),
            scaleWidth(scale, 14.5f) +
                (if (withSecondLine) scaleWidth(scale, 12f) else 0f)
        )

    // Appends an item of the given width to the row, separated by an 8-unit gap, if it still fits.
    fun Ref.FloatRef.fitLine(boxWidth: Float, width: Float): Boolean {
        // Zero or negative widths are rejected and leave the row unchanged.
        if (width <= 0f) return false
        // The gap is added only before items after the first, detected by a non-zero running
        // width.
        val gap = if (element > 0f) 8f else 0f
        val next = element + gap + width
        // On overflow the running width is left as it was, so a narrower item can still be tried
        // afterwards.
        if (next > boxWidth) return false
        element = next
        return true
    }

    fun checkTextFit(scale: Float, itemWidth: Float, boxWidth: Float, text: String): Pair<Boolean, Boolean> {
        val width = if (text.isBlank()) 0f else measureText(text, 12f, scale)
        // Blank text always counts as fitting; otherwise it must fit after the item plus an 8 gap,
        // while fillsLine checks whether the text alone fits the box.
        val fits = width == 0f || itemWidth + 8f + width <= boxWidth
        val fillsLine = width > 0f && width <= boxWidth
        return fits to fillsLine
    }

    fun buildCardLayout(entry: NextRunCard, boxWidth: Float, scale: Float): CardLayout {
        val lineWidth = if (entry.transfer) {
            measureText("Trasferimento", 12f, scale)
        } else if (entry.line.isNotBlank()) {
            measureText(entry.line, 11.5f, scale) + 14f
        } else {
            0f
        }
        // The time at 22pt plus a fixed 70 of padding is the base width that every other part is
        // added to.
        val totalWidth = measureText(entry.time, 22f, scale) + 10f + 60f

        // Example: totalWidth 100, lineWidth 40 and boxWidth 160 give 100 + 10 + 40 = 150, so the
        // icon is shown and withIcon becomes 150.
        val showIcon = lineWidth > 0f && totalWidth + 10f + lineWidth <= boxWidth
        val withIcon = if (showIcon) totalWidth + (lineWidth + 10f) else totalWidth
        // The departure text needs an 8 gap after the base width, which includes the icon only
        // when it is shown.
        val showDeparture =
            entry.getDepartureText().isNotBlank() &&
                measureText(entry.getDepartureText(), 12f, scale) + (withIcon + 8f) <= boxWidth

        return CardLayout(
            showIconText = showIcon && !entry.transfer,
            showTransferText = showIcon && entry.transfer,
            showDeparture = showDeparture
        )
    }

    fun measureText(text: String, pt: Float, scale: Float): Float {
        var width = 0f
        text.forEach { char ->
            val code = char.code
            // Characters outside printable ASCII, such as accented letters or the arrow, get a
            // flat 0.60.
            width += if (code in 32..126) glyphWidths[code - 32] else 0.60f
        }
        // Widths are relative to point size, so a total relative width of 2 at 12pt and scale 1.5
        // measures 36.
        return width * pt * scale
    }

    // Relative advance widths of the printable ASCII characters, starting at the space.
    val glyphWidths = floatArrayOf(
        0.25f, 0.28f, 0.33f, 0.62f, 0.58f, 0.74f, 0.66f, 0.18f, 0.35f, 0.36f,
        0.46f, 0.57f, 0.25f, 0.40f, 0.30f, 0.42f, 0.58f, 0.58f, 0.58f, 0.58f,
        0.58f, 0.58f, 0.58f, 0.58f, 0.58f, 0.58f, 0.29f, 0.27f, 0.51f, 0.58f,
        0.53f, 0.50f, 0.90f, 0.68f, 0.64f, 0.66f, 0.66f, 0.57f, 0.56f, 0.69f,
        0.72f, 0.30f, 0.56f, 0.64f, 0.55f, 0.88f, 0.72f, 0.69f, 0.65f, 0.69f,
        0.65f, 0.62f, 0.62f, 0.66f, 0.66f, 0.89f, 0.64f, 0.62f, 0.61f, 0.28f,
        0.43f, 0.28f, 0.44f, 0.46f, 0.34f, 0.55f, 0.57f, 0.53f, 0.57f, 0.55f,
        0.36f, 0.58f, 0.57f, 0.27f, 0.27f, 0.54f, 0.27f, 0.88f, 0.57f, 0.58f,
        0.57f, 0.57f, 0.37f, 0.52f, 0.34f, 0.57f, 0.51f, 0.76f, 0.51f, 0.51f,
        0.51f, 0.34f, 0.26f, 0.34f, 0.69f
    )
}
