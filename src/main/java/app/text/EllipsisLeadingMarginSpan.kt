/*
 * Adds no margin width. While drawing, it shifts the canvas right on the layout's last line when
 * that line is ellipsized, by the sum of d_2.z and d_2.A.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import app.helpers.d_2

class EllipsisLeadingMarginSpan : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        return 0
    }

    override fun drawLeadingMargin(
            canvas: Canvas?,
            paint: Paint?,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence?,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout?
    ) {
        // Without a layout or paint, nothing can be measured.
        val lay = layout ?: return
        val pnt = paint ?: return

        val line = lay.getLineForOffset(start)
        // Earlier lines are skipped even if they are ellipsized.
        if (line != lay.lineCount - 1) {
            return
        }

        if (lay.getEllipsisCount(line) <= 0) {
            return
        }

        // On the last, ellipsized line, shift the canvas by the ellipsis offsets.
        val ellipsisStart = d_2.z(lay, line, pnt)
        val ellipsisWidth = d_2.A(lay, line, pnt)
        val ellipsisEnd = ellipsisStart + ellipsisWidth
        // E.g. 120f plus 8f translates by 128f; a zero sum leaves the canvas as it is.
        if (ellipsisEnd == 0f) {
            return
        }

        canvas!!.translate(ellipsisEnd, 0f)
    }
}
