/*
 * R8's name for androidx.compose.animation.core's AnimationSpecKt: q is tween(duration, delay,
 * easing), bit 2 of mask leaving the delay at 0 and bit 4 the easing at FastOutSlowInEasing.
 */
package t

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

object c_2 {
    @JvmStatic fun <T> q(durationMillis: Int, delayMillis: Int, easing: Easing?, mask: Int): TweenSpec<T> =
        tween(durationMillis, if (mask and 2 != 0) 0 else delayMillis, if (mask and 4 != 0 || easing == null) FastOutSlowInEasing else easing)
}
