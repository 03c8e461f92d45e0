package theme

import androidx.compose.ui.graphics.Color
import app.theme.ColorTokens
import app.theme.LocalAppColors

/** The route screens' theme names: the app's colours in use, and the dot of a stop already passed. */
object Theme {
    val LocalColors get() = LocalAppColors

    val visitedStopColor: Color get() = ColorTokens.lightColorScheme.outline
}
