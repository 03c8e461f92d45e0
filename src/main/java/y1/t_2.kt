/*
 * R8's name for androidx.compose.ui.graphics.Color, whose values the compiled code keeps as packed
 * longs: b Black, c White, f Transparent, h Unspecified; a boxes a packed value into a Color,
 * c(alpha, color) is copy(alpha = alpha); t_2(value) is the Color of a packed value.
 */
package y1

import androidx.compose.ui.graphics.Color

object t_2 {
    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val c: Long = Color.White.value.toLong()
    @JvmField val f: Long = Color.Transparent.value.toLong()
    @JvmField val h: Long = Color.Unspecified.value.toLong()
    @JvmStatic fun a(color: Long): Color = Color(color.toULong())
    operator fun invoke(color: Long): Color = Color(color.toULong())
    @JvmStatic fun c(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
    @JvmStatic fun c(alpha: Float, color: Color): Long = color.copy(alpha = alpha).value.toLong()
}
