package app.theme

import androidx.compose.ui.unit.dp

/** Corner radii of the app's shapes, on Material 3's shape scale. */
object Radii {
    val small = 8.dp
    val medium = 12.dp
    val large = 16.dp
    val extraLarge = 28.dp

    /** Cards and chips, under the names the home screens use. */
    val card = large
    @get:JvmName("getCardUpper") val Card = large
    val Chip = small
}
