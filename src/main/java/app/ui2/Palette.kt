package app.ui2

import androidx.compose.ui.graphics.Color
import app.theme.ColorTokens

/**
 * The light scheme's colours under the names the home and history screens read them by where
 * they do not follow the theme (the dark theme takes LocalAppColors there), plus the navy of the
 * home top bar. Names differing only in their first letter are both read; the capitalised ones
 * take another JVM getter name.
 */
object Palette {
    private val light = ColorTokens.lightColorScheme

    val page: Color = light.background
    val bar: Color = ColorTokens.ink
    val hairline: Color = light.outline
    val accent: Color = light.accent
    val alert: Color = light.alert
    val ok: Color = light.success
    val textPrimary: Color = light.textPrimary
    val textSecondary: Color = light.textSecondary
    val secondaryText: Color = light.textSecondary

    val Background: Color = light.background
    val Outline: Color = light.outline
    @get:JvmName("getAccentUpper") val Accent: Color = light.accent
    @get:JvmName("getTextPrimaryUpper") val TextPrimary: Color = light.textPrimary
    @get:JvmName("getTextSecondaryUpper") val TextSecondary: Color = light.textSecondary
    val SelectedSurface: Color = light.containerStrong

    // The route screens' stop list in the light theme: its page, dividers, the timeline behind the
    // stop dots and a middle stop's ring (packed, as its caller picks it or a packed highlight).
    @get:JvmName("getBackgroundLower") val background: Color = light.background
    val divider: Color = light.divider
    val timeline: Color = light.outline
    val stopFill: Long = light.textMuted.value.toLong()
}
