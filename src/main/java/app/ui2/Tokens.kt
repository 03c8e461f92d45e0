package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.ColorTokens

/**
 * The colours and the bar height of the turno screens' components (Components.kt), from the
 * light scheme: the navy of their bars and titles, the white-on-navy label and highlight, and
 * the page's background, outline, muted text and accent.
 */
object Tokens {
    private val light = ColorTokens.lightColorScheme

    val Primary: Color = ColorTokens.ink
    val Label: Color = Color(ColorTokens.whiteAlpha72.toULong())
    val Highlight: Color = Color(ColorTokens.accentLight.toULong())
    val Background: Color = light.background
    val Outline: Color = light.outline
    val Muted: Color = light.textSecondary
    val Accent: Color = light.accent
    val TopBarHeight: Dp = HeaderHeight
}
