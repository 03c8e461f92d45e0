/*
 * Builds Mapbox style expressions and line layer settings, with kind picking the block. Kind 0
 * builds a linear interpolation over zoom whose four stops are new instances of kinds 1 to 4. Each
 * stop writes a zoom literal, then a width scaled from baseWidth. Any other kind sets up a dashed
 * line layer offset by baseWidth.
 */
package app.ui2

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap

/**
 * Map style blocks around [baseWidth]: kind 0 interpolates by zoom over the
 * stops of kinds 1 to 4, any other kind configures the dashed line layer.
 */
class StyleLambda(val baseWidth: Double, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val builder = p1 as Expression.InterpolatorBuilder
                builder.linear()
                builder.zoom()
                // Example with baseWidth 4: widths 3.6 at zoom 10, 4 at 13, 4.6 at 16 and 6 at 18,
                // linearly blended between stops.
                builder.stop(StyleLambda(baseWidth, 1))
                builder.stop(StyleLambda(baseWidth, 2))
                builder.stop(StyleLambda(baseWidth, 3))
                builder.stop(StyleLambda(baseWidth, 4))
            }
            1 -> {
                val expr = p1 as Expression.ExpressionBuilder
                expr.literal(10.0)
                expr.literal(baseWidth * 0.9)
            }
            2 -> {
                val expr = p1 as Expression.ExpressionBuilder
                expr.literal(13.0)
                expr.literal(baseWidth)
            }
            3 -> {
                val expr = p1 as Expression.ExpressionBuilder
                expr.literal(16.0)
                expr.literal(baseWidth * 1.15)
            }
            4 -> {
                val expr = p1 as Expression.ExpressionBuilder
                expr.literal(18.0)
                expr.literal(baseWidth * 1.5)
            }
            else -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor("#F0C63A")
                layer.lineWidth(2.0)
                // The offset is the full baseWidth, while the dashed line's own width stays fixed
                // at 2.0 at every zoom.
                layer.lineOffset(baseWidth)
                // Mapbox dash lengths are multiples of the line width, so with width 2 each dash
                // is 5 and each gap 3.
                layer.lineDasharray(listOf(2.5, 1.5))
                layer.lineCap(LineCap.BUTT)
            }
        }
    }
}
