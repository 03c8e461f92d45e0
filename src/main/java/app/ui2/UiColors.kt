package app.ui2

import app.theme.ColorTokens

/**
 * Colours of the light scheme as packed values, for the compiled screens that use them where the
 * theme's scheme is not at hand.
 */
object UiColors {
    private val light = ColorTokens.lightColorScheme

    @JvmField val divider: Long = light.outline.value.toLong()
    @JvmField val outline: Long = light.outline.value.toLong()
    @JvmField val accent: Long = light.accent.value.toLong()
    @JvmField val secondaryText: Long = light.textSecondary.value.toLong()
    @JvmField val success: Long = light.success.value.toLong()
}
