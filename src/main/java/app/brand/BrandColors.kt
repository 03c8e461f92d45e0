package app.brand

import androidx.compose.ui.graphics.Color
import app.theme.ColorTokens

/** The brand's colours, which info messages wear on the light theme: its teal, the white on it and its accent. */
object BrandColors {
    val primary = Color(ColorTokens.tealDarker.toULong())
    val onPrimary = Color(ColorTokens.white.toULong())
    val accent = Color(ColorTokens.accent.toULong())
}
