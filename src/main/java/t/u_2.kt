/*
 * R8's name for androidx.compose.animation.core.EasingKt (animation-core), as the pulse and fade
 * animations reach it: a is its first easing, FastOutSlowInEasing.
 */
package t

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

object u_2 {
    @JvmField val a: Easing = FastOutSlowInEasing
}
