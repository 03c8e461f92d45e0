package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal

/** The colour scheme in use; ColorTokens.localColors, whose default is the dark scheme. */
val LocalAppColors: ProvidableCompositionLocal<AppColors> get() = ColorTokens.localColors

/** The scheme [mode] stands for: AUTO follows the system's night setting. */
@Composable
fun colorsFor(mode: ThemeMode): AppColors = when (mode) {
    ThemeMode.GIORNO -> ColorTokens.lightColors
    ThemeMode.NOTTE -> ColorTokens.darkColors
    ThemeMode.AUTO -> if (isSystemInDarkTheme()) ColorTokens.darkColors else ColorTokens.lightColors
}

/**
 * The app's theme: the scheme of [mode], or [override] when the map has sent one, given to
 * [LocalAppColors] and, with the app's typography, to the Material components.
 */
@Composable
fun AppTheme(mode: ThemeMode, override: AppColors? = null, content: @Composable () -> Unit) {
    val colors = override ?: colorsFor(mode)
    val base = if (colors.isDark) darkColorScheme() else lightColorScheme()
    val scheme = base.copy(
        primary = colors.primary,
        onPrimary = colors.onPrimary,
        secondary = colors.accent,
        onSecondary = colors.onAccent,
        background = colors.background,
        onBackground = colors.textPrimary,
        surface = colors.surface,
        onSurface = colors.textPrimary,
        surfaceVariant = colors.surfaceRaised,
        onSurfaceVariant = colors.textSecondary,
        outline = colors.outline,
        error = colors.alert,
        errorContainer = colors.alertContainer,
        onErrorContainer = colors.alertContent,
    )
    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(colorScheme = scheme, typography = TypographyKt.typography, content = content)
    }
}
