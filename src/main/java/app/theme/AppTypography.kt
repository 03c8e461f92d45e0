package app.theme

import androidx.compose.ui.text.TextStyle

/** Text styles by role (smallest version: what the start step uses; the theme's area keeps the fuller one). */
object AppTypography {
    /** Notes under fields and cards. */
    val caption: TextStyle get() = TextStyles.captionStyle
}
