/*
 * R8's name for androidx.compose.ui.graphics.GraphicsLayerScope, with the short members compiled
 * layer blocks use: r the size packed in one long (width high, height low), s its density (whose
 * a() is p3's), u(x) sets translationX and c(alpha) sets alpha.
 */
package y1

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density

typealias k0_2 = GraphicsLayerScope

val GraphicsLayerScope.r: Long
    get() = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)

val GraphicsLayerScope.s: Density get() = this

/** translationX = x */
fun GraphicsLayerScope.u(x: Float) {
    translationX = x
}

/** alpha = value */
fun GraphicsLayerScope.c(value: Float) {
    alpha = value
}
