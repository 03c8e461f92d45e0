package app.theme

import androidx.compose.ui.unit.dp

/** Corner radii of the app's shapes, on Material 3's shape scale. */
object Radii {
    val small = 8.dp
    val medium = 12.dp
    val large = 16.dp
    val extraLarge = 28.dp
}
