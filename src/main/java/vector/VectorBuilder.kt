package vector

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/**
 * The app's icon builder as its icon code calls it: Compose's [ImageVector.Builder] made with the
 * size in dp and the viewport, where [defaults] marks (bits 32, 64, 128) the tint colour, tint
 * blend mode and auto-mirror left at their defaults; [build] gives the icon.
 */
class VectorBuilder(
    name: String,
    defaultWidth: Float,
    defaultHeight: Float,
    viewportWidth: Float,
    viewportHeight: Float,
    tintColor: Long,
    tintBlendMode: Int,
    autoMirror: Boolean,
    defaults: Int,
) {
    val builder = ImageVector.Builder(
        name,
        defaultWidth.dp,
        defaultHeight.dp,
        viewportWidth,
        viewportHeight,
        if (defaults and 32 != 0) Color.Unspecified else Color(tintColor.toULong()),
        if (defaults and 64 != 0) BlendMode.SrcIn else BLEND_MODES[tintBlendMode],
        if (defaults and 128 != 0) false else autoMirror,
    )

    fun build(): ImageVector = builder.build()

    companion object {
        // BlendMode's values in the order of their numbers.
        private val BLEND_MODES = listOf(
            BlendMode.Clear, BlendMode.Src, BlendMode.Dst, BlendMode.SrcOver, BlendMode.DstOver,
            BlendMode.SrcIn, BlendMode.DstIn, BlendMode.SrcOut, BlendMode.DstOut, BlendMode.SrcAtop,
            BlendMode.DstAtop, BlendMode.Xor, BlendMode.Plus, BlendMode.Modulate, BlendMode.Screen,
            BlendMode.Overlay, BlendMode.Darken, BlendMode.Lighten, BlendMode.ColorDodge,
            BlendMode.ColorBurn, BlendMode.Hardlight, BlendMode.Softlight, BlendMode.Difference,
            BlendMode.Exclusion, BlendMode.Multiply, BlendMode.Hue, BlendMode.Saturation,
            BlendMode.Color, BlendMode.Luminosity,
        )
        private val CAPS = listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)
        private val JOINS = listOf(StrokeJoin.Miter, StrokeJoin.Round, StrokeJoin.Bevel)

        /**
         * Adds a path of [nodes] to [builder]. In [defaults], bit 8 leaves the fill out, bit 32
         * the stroke, and bits 128, 256 and 512 leave the stroke width, cap and join at Compose's
         * defaults (0, butt, miter).
         */
        @JvmStatic
        fun addPath(
            builder: VectorBuilder,
            nodes: List<*>,
            fill: Brush?,
            stroke: Brush?,
            strokeLineWidth: Float,
            strokeLineCap: Int,
            strokeLineJoin: Int,
            defaults: Int,
        ) {
            @Suppress("UNCHECKED_CAST")
            builder.builder.addPath(
                nodes as List<PathNode>,
                fill = if (defaults and 8 != 0) null else fill,
                stroke = if (defaults and 32 != 0) null else stroke,
                strokeLineWidth = if (defaults and 128 != 0) 0f else strokeLineWidth,
                strokeLineCap = if (defaults and 256 != 0) StrokeCap.Butt else CAPS[strokeLineCap],
                strokeLineJoin = if (defaults and 512 != 0) StrokeJoin.Miter else JOINS[strokeLineJoin],
            )
        }
    }
}
