package app.ui2

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

/** The screens' easing curves: standard is Material's standard curve. */
object Easings {
    val standard: Easing = FastOutSlowInEasing
}
