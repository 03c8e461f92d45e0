package app.theme

import androidx.compose.ui.graphics.Color

/** The light scheme's colours under the names the remove-turno row reads them by: danger is its alert red. */
object Palette {
    val danger: Color = ColorTokens.lightColorScheme.alert
}
