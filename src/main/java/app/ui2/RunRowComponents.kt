package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember

/** The rows of runs in the home's lists (a destination's direct runs, the special runs). */
object RunRowComponents {
    /**
     * A run's row: [content] in a row padded by 16 (RunListItemContent); a [selected] row is as
     * tall as its tallest part, with the parts at its top, the others are centred.
     */
    @JvmStatic
    @Composable
    fun runListItem(selected: Boolean, content: ComposableLambda) {
        val row = remember(selected, content) { RunListItemContent(selected, content) }
        row(currentComposer, 0)
    }

    /**
     * The same, with the row's content as a composable lambda: the compiler hands it over as a
     * ComposableLambda already; any other is made one.
     */
    @Composable
    fun runListItem(selected: Boolean, content: @Composable RowScope.() -> Unit) =
        runListItem(selected, content as? ComposableLambda ?: l1.l_2.d(-1590815137, content, currentComposer))
}
