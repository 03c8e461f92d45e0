package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.LocalAppColors

/** The map screen's palette: night when the app's colours in use are the dark ones. */
class MapPalette(val night: Boolean)

/** The map screen's name for the app's colours in use (LocalAppColors), as its palette. */
object LocalPalette {
    val current: MapPalette
        @Composable @ReadOnlyComposable get() = MapPalette(LocalAppColors.current.isDark)
}
