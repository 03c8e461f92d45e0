package app.ui2

import androidx.compose.animation.core.Easing

/** The easings of ColorPalettes under the names the readable screens (AppComponents.kt) give them. */
object Motion {
    /** Entering: ColorPalettes.primaryColor. */
    val enter: Easing = ColorPalettes.primaryColor

    /** Leaving: ColorPalettes.secondaryColor. */
    val exit: Easing = ColorPalettes.secondaryColor
}
