package app.ui2

import androidx.compose.ui.graphics.Color

/** Fixed colours of the home's compiled content, packed: the undo banner's "Annulla" on the brand card. */
object RouteQueryState {
    @JvmField val fallbackColor: Long = Color.White.value.toLong()
}
