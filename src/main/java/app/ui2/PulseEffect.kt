/*
 * Jumps an animatable straight to its target. If repeat is set and the target is positive, it then
 * swings three times up to 3 and back, about three seconds in all.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

class PulseEffect(
    private val animatable: Animatable<Float, *>,
    private val targetValue: Float,
    private val repeat: Boolean,
) {
    suspend fun run() {
        animatable.snapTo(targetValue)
        if (repeat && targetValue > 0f) {
            repeat(3) {
                animatable.animateTo(3f, animationSpec = tween(600))
                animatable.animateTo(targetValue, animationSpec = tween(400))
            }
        }
    }
}
