/*
 * Draws a rounded rectangle offset by start on both axes, with both corner radii equal to its
 * height.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint

class RoundRectDrawer(val width: Float, val height: Float, val start: Int) : (Canvas, Paint) -> Unit {
    override fun invoke(c: Canvas, p: Paint) {
        val s = start.toFloat()
        c.drawRoundRect(s, s, s + width, s + height, height, height, p)
    }

}
