package components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import app.ui2.listScrollbar

/** The route screens' names for the line badges, their styles, the "updated at" label and the light colours. */
typealias LineBadges = app.ui2.LineBadges

typealias LineBadgeStyle = app.ui2.LineBadgeStyle

typealias UpdateLabels = app.ui2.ItalianText

typealias Palette = app.ui2.Palette

/** The route screens' scrollbar: the list scrollbar of the app's lists. */
object Scrollbars {
    fun verticalScrollbar(modifier: Modifier, state: LazyListState, endInsetDp: Int): Modifier =
        modifier.listScrollbar(state, endInsetDp)
}
