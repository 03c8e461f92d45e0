package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/*
 * Smallest version of the theme names AppRoot uses (the theme helper's area keeps the fuller one):
 * the day/night mode stored by Store.themeMode, the colours the map may impose while driving, and
 * the Material theme built from them.
 */

/** The app's theme: GIORNO (light) or NOTTE (dark), stored by name in Store.themeMode. */
enum class ThemeMode { GIORNO, NOTTE }

private val Brand = Color(0xFF007486)

private val DayColors = lightColorScheme(primary = Brand, secondary = Brand)

private val NightColors = darkColorScheme(primary = Color(0xFF4FB3C2), secondary = Color(0xFF4FB3C2))

/** The Material theme of mode, unless override imposes other colours. */
@Composable
fun AppTheme(mode: ThemeMode, override: ColorScheme?, content: @Composable () -> Unit) {
    val colors = override ?: if (mode == ThemeMode.NOTTE) NightColors else DayColors
    MaterialTheme(colorScheme = colors, content = content)
}
