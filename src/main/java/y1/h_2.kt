/*
 * R8's name for androidx.compose.ui.graphics.AndroidPath: a the platform path, b its bounds
 * rectangle (made on first use); e moveTo, d lineTo; a(path, other) adds other, b(path, rect)
 * adds a rounded rectangle. k.a() makes one, k.b turns a direction into the platform's; h0_2 is
 * Path.Direction.
 */
package y1

import android.graphics.RectF
import androidx.compose.ui.geometry.RoundRect

class h_2(@JvmField val a: android.graphics.Path = android.graphics.Path()) {
    @JvmField var b: RectF? = null

    fun e(x: Float, y: Float) = a.moveTo(x, y)
    fun d(x: Float, y: Float) = a.lineTo(x, y)

    companion object {
        @JvmStatic fun a(path: h_2, other: h_2) = path.a.addPath(other.a)

        @JvmStatic fun b(path: h_2, rect: RoundRect) {
            val radii = floatArrayOf(
                rect.topLeftCornerRadius.x, rect.topLeftCornerRadius.y, rect.topRightCornerRadius.x, rect.topRightCornerRadius.y,
                rect.bottomRightCornerRadius.x, rect.bottomRightCornerRadius.y, rect.bottomLeftCornerRadius.x, rect.bottomLeftCornerRadius.y,
            )
            path.a.addRoundRect(RectF(rect.left, rect.top, rect.right, rect.bottom), radii, android.graphics.Path.Direction.CCW)
        }
    }
}

typealias h0_2 = androidx.compose.ui.graphics.Path.Direction

object k {
    @JvmStatic fun a(): h_2 = h_2()
    @JvmStatic fun b(direction: h0_2): android.graphics.Path.Direction =
        if (direction == h0_2.Clockwise) android.graphics.Path.Direction.CW else android.graphics.Path.Direction.CCW
}
