/*
 * R8's name for androidx.compose.ui.graphics.drawscope.ContentDrawScope, with the short names the
 * compiled draw blocks call (brought in by imports from s2): b() draws the content, h0(dp) is a Dp
 * value in pixels, d the draw size, and e() a Size packed in one long (width high, height low).
 */
package s2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

typealias h0_2 = ContentDrawScope

fun ContentDrawScope.b() = drawContent()

fun Density.h0(dp: Float): Float = Dp(dp).toPx()

val DrawScope.d: Size get() = size

fun Size.e(): Long = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
