/*
 * Applies an animated float to a Compose graphics layer, with the mode choosing which layer
 * property the current animation value drives each time the layer block runs.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerUpdater(
    private val progressState: Animatable<Float, AnimationVector1D>,
    private val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                scope.alpha = progressState.value
            }
            1 -> {
                // Maps progress 0..1 onto 0.94..1.0, so 0.5 gives 0.97 and 1 gives natural size.
                val scale = progressState.value * 0.06f + 0.94f
                scope.scaleX = scale
                scope.scaleY = scale
            }
            2 -> {
                scope.alpha = progressState.value
            }
            else -> {
                // Offset is the value in density-scaled units, so 10 at density 2 moves the layer
                // 20 px down.
                scope.translationY = scope.density * progressState.value
            }
        }
    }
}
