/*
 * Copies a State<Number> value onto a graphics layer, with _ordinal choosing uniform scale,
 * leftward slide, alpha, or, for any other ordinal, a slide up that ends at offset 0 when the
 * value reaches 1.
 */
package app.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerUpdater2(val compare: State<Number>, val _ordinal: Int) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        when (_ordinal) {
            0, 1, 2 -> {
                graphicsLayerScope.scaleX = compare.value.toFloat()
                graphicsLayerScope.scaleY = compare.value.toFloat()
            }

            // Value 1 on a 200-pixel-wide layer gives translationX −44.
            3 -> graphicsLayerScope.translationX = graphicsLayerScope.size.width * (-compare.value.toFloat() * 0.22f)
            4, 5, 6 -> graphicsLayerScope.alpha = compare.value.toFloat()
            else -> graphicsLayerScope.translationY = graphicsLayerScope.size.height * (1f - compare.value.toFloat())
        }
    }
}
