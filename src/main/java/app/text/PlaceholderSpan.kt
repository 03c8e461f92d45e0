/*
 * Reserves room in text and draws nothing. getSize marks the span laid out, stores the paint's
 * font metrics, sets width and height to 0, and stretches the line's metrics to fit that height.
 * getWidth and getHeight call a_2.b if getSize has not run. getFontMetrics throws before then,
 * because its lateinit field is unset.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import j3.a_2
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class PlaceholderSpan : ReplacementSpan() {

    private var laidOut: Boolean = false
    private var width: Int = 0
    private var height: Int = 0
    private lateinit var fontMetrics: Paint.FontMetricsInt

    fun getFontMetrics(): Paint.FontMetricsInt {
        return fontMetrics
    }

    fun getWidth(): Int {
        if (!laidOut) {
            a_2.b("PlaceholderSpan is not laid out yet.")
        }
        return width
    }

    fun getHeight(): Int {
        if (!laidOut) {
            a_2.b("PlaceholderSpan is not laid out yet.")
        }
        return height
    }

    override fun getSize(paint: Paint, text: CharSequence?,
                          start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        laidOut = true
        paint.textSize
        fontMetrics = paint.fontMetricsInt

        // Calls a_2.a for a non-positive line height; e.g. ascent -20 and descent 5 pass.
        if (fontMetrics.descent <= fontMetrics.ascent) {
            a_2.a("Invalid fontMetrics: line height can not be negative.")
        }

        width = ceil(0f).toInt()
        height = ceil(0f).toInt()
        // fm may be null, and then only the width is returned.
        fm?.let { fontMetrics ->
            fontMetrics.ascent = this.fontMetrics.ascent
            fontMetrics.descent = this.fontMetrics.descent
            fontMetrics.leading = this.fontMetrics.leading
            // With height 0, this only lowers a positive ascent to 0.
            if (fontMetrics.ascent > -getHeight()) {
                fontMetrics.ascent = -getHeight()
            }
            fontMetrics.top = min(this.fontMetrics.top, fontMetrics.ascent)
            fontMetrics.bottom = max(this.fontMetrics.bottom, fontMetrics.descent)
        }
        return getWidth()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                       x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Do not really draw anything here.
    }
}
