package app.theme

import androidx.compose.ui.graphics.Color

/** The light scheme's colours under the names the remove-turno row reads them by: danger is its alert red. */
/** A transfer (trf) run's dashed line on the history day map (RouteOverlayAction): the slate grey. */
val TransferLineColor: Color = Color(ColorTokens.slate.toULong())

object Palette {
    val danger: Color = ColorTokens.lightColorScheme.alert
}
