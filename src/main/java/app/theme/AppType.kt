package app.theme

import androidx.compose.ui.text.TextStyle

/** The text styles the cards and the route and ride screens name by role, from TextStyles. */
object AppType {
    val title: TextStyle = TextStyles.titleMedium
    val body: TextStyle = TextStyles.bodyLarge
    val caption: TextStyle = TextStyles.caption
    val overline: TextStyle = TextStyles.overlineStyle
    val display: TextStyle = TextStyles.displayStyle
    val score: TextStyle = TextStyles.numericDisplay
    val stopName: TextStyle = TextStyles.titleSmall
    val stopLabel: TextStyle = TextStyles.labelSmall
}

/** The other name of [AppType]. */
typealias AppTypography = AppType
