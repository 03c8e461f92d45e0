package app.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

/** Material's standard easing, for things that come in or change. */
private val StandardEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

/** Material's standard accelerate easing, for things that leave the screen. */
private val ExitEasing = CubicBezierEasing(0.3f, 0f, 1f, 1f)

fun <T> standardTween(durationMillis: Int): TweenSpec<T> = tween(durationMillis, easing = StandardEasing)

fun <T> exitTween(durationMillis: Int): TweenSpec<T> = tween(durationMillis, easing = ExitEasing)
