package app.theme

import androidx.compose.ui.unit.Dp

/** The smallest size of anything tapped, TextStyleDefaults.minTouchSize. */
object TouchTarget {
    val min: Dp = TextStyleDefaults.minTouchSize
}
