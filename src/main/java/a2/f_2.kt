/*
 * R8's name for androidx.compose.ui.graphics.drawscope.DrawScope, with its calls with defaults on
 * the companion: E0 is drawRect(brush, topLeft, size, alpha, style, colorFilter, blendMode), e0
 * drawRect(color), n0 drawRoundRect(color), E drawPath(color), s drawCircle(color), f drawLine;
 * offsets and sizes come packed in longs (x or width high, y or height low), and a set mask bit
 * leaves its argument at the default. e() is the size packed, m0() the draw context.
 */
package a2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill

typealias f_2 = DrawScope

fun DrawScope.Companion.E0(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, colorFilter: ColorFilter?, blendMode: Int, mask: Int) {
    val origin = if (mask and 2 != 0) Offset.Zero else offset(topLeft)
    scope.drawRect(
        brush,
        origin,
        if (mask and 4 != 0) Size(scope.size.width - origin.x, scope.size.height - origin.y) else size(size),
        if (mask and 8 != 0) 1f else alpha,
        colorFilter = colorFilter,
        blendMode = if (mask and 64 != 0) DrawScope.DefaultBlendMode else blendModes[blendMode],
    )
}

/** drawRect(color): bits 2 and 4 of mask default topLeft and size; the blend mode, when not defaulted (64), comes as 0, Clear. */
fun DrawScope.Companion.e0(scope: DrawScope, color: Long, topLeft: Long, size: Long, mask: Int) {
    val origin = if (mask and 2 != 0) Offset.Zero else offset(topLeft)
    scope.drawRect(
        Color(color.toULong()), origin,
        if (mask and 4 != 0) Size(scope.size.width - origin.x, scope.size.height - origin.y) else size(size),
        blendMode = if (mask and 64 != 0) DrawScope.DefaultBlendMode else BlendMode.Clear,
    )
}

fun DrawScope.Companion.n0(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: DrawStyle?, mask: Int) {
    scope.drawRoundRect(
        Color(color.toULong()), offset(topLeft), size(size),
        CornerRadius(high(cornerRadius), low(cornerRadius)), if (mask and 16 != 0 || style == null) Fill else style,
    )
}

fun DrawScope.Companion.E(scope: DrawScope, path: y1.h_2, color: Long, style: DrawStyle, mask: Int) {
    scope.drawPath(path.a.asComposePath(), Color(color.toULong()), style = style)
}

fun DrawScope.Companion.E(scope: DrawScope, path: y1.h_2, color: Color, style: DrawStyle, mask: Int) = E(scope, path, color.value.toLong(), style, mask)

fun DrawScope.Companion.s(scope: DrawScope, color: Color, radius: Float, center: Long, style: DrawStyle?, mask: Int) = s(scope, color.value.toLong(), radius, center, style, mask)

fun DrawScope.Companion.s(scope: DrawScope, color: Long, radius: Float, center: Long, style: DrawStyle?, mask: Int) {
    scope.drawCircle(Color(color.toULong()), radius, offset(center), style = if (mask and 16 != 0 || style == null) Fill else style)
}

/** drawLine(color, start, end, strokeWidth) with round caps. */
fun DrawScope.Companion.f(scope: DrawScope, color: Long, start: Long, end: Long, strokeWidth: Float, mask: Int) {
    scope.drawLine(Color(color.toULong()), offset(start), offset(end), strokeWidth, StrokeCap.Round)
}

/** The size, packed. */
fun DrawScope.e(): Long = pack(size.width, size.height)

fun DrawScope.m0(): DrawContext = drawContext

private fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
internal fun offset(packed: Long) = Offset(high(packed), low(packed))
internal fun size(packed: Long) = Size(high(packed), low(packed))
internal fun high(packed: Long) = Float.fromBits((packed shr 32).toInt())
internal fun low(packed: Long) = Float.fromBits((packed and 0xffffffffL).toInt())

/** BlendMode by its value (Clear 0 … Modulate 13, Screen 14). */
private val blendModes = listOf(
    BlendMode.Clear, BlendMode.Src, BlendMode.Dst, BlendMode.SrcOver, BlendMode.DstOver, BlendMode.SrcIn,
    BlendMode.DstIn, BlendMode.SrcOut, BlendMode.DstOut, BlendMode.SrcAtop, BlendMode.DstAtop, BlendMode.Xor,
    BlendMode.Plus, BlendMode.Modulate, BlendMode.Screen,
)
