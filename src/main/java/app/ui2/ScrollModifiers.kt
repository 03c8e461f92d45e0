package app.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier

/** The name the news sheet (DrivingScreenContent variant 0) gives the app's list scrollbar. */
object ScrollModifiers {
    /** [listScrollbar] at the list's right edge; mask is the compiled caller's defaults mask. */
    @JvmStatic
    fun withScrollState(modifier: Modifier, state: LazyListState, mask: Int): Modifier = modifier.listScrollbar(state, 0)
}
