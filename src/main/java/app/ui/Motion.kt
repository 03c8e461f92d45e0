package app.ui

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import app.drive.EasingStandard

/** Tween for things that enter or move on screen, on the app's standard easing. */
fun <T> standardTween(durationMillis: Int): TweenSpec<T> = tween(durationMillis, easing = EasingStandard)

/** Tween for things that leave the screen: they speed up as they go. */
fun <T> exitTween(durationMillis: Int): TweenSpec<T> = tween(durationMillis, easing = FastOutLinearInEasing)
