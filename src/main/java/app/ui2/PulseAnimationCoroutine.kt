/*
 * Suspends while fading alpha to 0.7 and back to 1 three times, at 1200 ms per leg, or 7.2 s in
 * all.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun pulseAnimation(alphaAnim: Animatable<Float, *>) {
    repeat(3) {
        alphaAnim.animateTo(0.7f, tween(1200, 0, t.u_2.a))
        alphaAnim.animateTo(1f, tween(1200, 0, t.u_2.a))
    }
}
