/*
 * R8's name for androidx.compose.ui.graphics.drawscope.DrawScope's calls with defaults: E0 is
 * drawRect(brush, topLeft, size, alpha, style, colorFilter, blendMode); offsets and sizes come
 * packed in longs (x or width high, y or height low), and the mask's bits 1, 3 and 6 leave
 * topLeft, alpha and blendMode at their defaults.
 */
package a2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope

object f_2 {
    @JvmStatic fun E0(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, colorFilter: ColorFilter?, blendMode: Int, mask: Int) {
        scope.drawRect(
            brush,
            if (mask and 2 != 0) Offset.Zero else Offset(high(topLeft), low(topLeft)),
            Size(high(size), low(size)),
            if (mask and 8 != 0) 1f else alpha,
            colorFilter = colorFilter,
            blendMode = if (mask and 64 != 0) DrawScope.DefaultBlendMode else blendModes[blendMode],
        )
    }

    private fun high(packed: Long) = Float.fromBits((packed shr 32).toInt())
    private fun low(packed: Long) = Float.fromBits((packed and 0xffffffffL).toInt())

    /** BlendMode by its value (Clear 0 … Modulate 13, Screen 14). */
    private val blendModes = listOf(
        BlendMode.Clear, BlendMode.Src, BlendMode.Dst, BlendMode.SrcOver, BlendMode.DstOver, BlendMode.SrcIn,
        BlendMode.DstIn, BlendMode.SrcOut, BlendMode.DstOut, BlendMode.SrcAtop, BlendMode.DstAtop, BlendMode.Xor,
        BlendMode.Plus, BlendMode.Modulate, BlendMode.Screen,
    )
}
