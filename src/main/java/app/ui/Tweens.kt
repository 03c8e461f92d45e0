package app.ui

import androidx.compose.animation.core.TweenSpec
import app.ui2.ColorPalettes

/** A tween for what comes in or changes: ColorPalettes' decelerating one. */
@Suppress("UNCHECKED_CAST")
fun <T> standardTween(durationMillis: Int): TweenSpec<T> = ColorPalettes.primaryTextStyle(durationMillis) as TweenSpec<T>

/** A tween for what leaves the screen: ColorPalettes' accelerating one. */
@Suppress("UNCHECKED_CAST")
fun <T> exitTween(durationMillis: Int): TweenSpec<T> = ColorPalettes.secondaryTextStyle(durationMillis) as TweenSpec<T>
