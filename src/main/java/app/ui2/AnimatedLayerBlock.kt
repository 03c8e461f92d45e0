/*
 * Sets one graphics-layer effect chosen by variant and driven by amount. At amount 1 the layer
 * keeps its normal scale, full opacity and zero offset.
 */
package app.ui2

import androidx.compose.ui.graphics.GraphicsLayerScope

class AnimatedLayerBlock(
    private val amount: Float,
    private val variant: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Offsets grow with 1 - amount and are given in dp, turned into px by density. With amount
        // 0.5 and density 2, variant 5 shifts x by -8 px, variant 6 shifts y by -24 px, and any
        // unlisted variant shifts y by +24 px.
        when (variant) {
            0, 1 -> {
                graphicsLayer.scaleX = amount
                graphicsLayer.scaleY = amount
            }
            2, 3, 4 -> graphicsLayer.alpha = amount
            5 -> {
                graphicsLayer.alpha = amount
                graphicsLayer.translationX = (1f - amount) * -(graphicsLayer.density * 8)
            }
            6 -> {
                graphicsLayer.alpha = amount
                graphicsLayer.translationY = graphicsLayer.density * 24 * -(1f - amount)
            }
            else -> {
                graphicsLayer.alpha = amount
                graphicsLayer.translationY = graphicsLayer.density * 24 * (1f - amount)
            }
        }
    }
}
