package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * [AnimatedLayerBlock] following a running animation: the amount is read when the layer is drawn,
 * so the animation redraws the layer without recomposing.
 */
fun AnimatedLayerBlock(animation: Animatable<Float, AnimationVector1D>, variant: Int): (GraphicsLayerScope) -> Unit =
    { layer -> AnimatedLayerBlock(animation.value, variant).invoke(layer) }
