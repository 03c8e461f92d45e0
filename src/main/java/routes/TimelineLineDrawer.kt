package routes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * The line of a stop timeline row, in the middle of its box: from the top for all but the first
 * stop, to the bottom for all but the last, so the rows join into one line through the dots.
 */
class TimelineLineDrawer(private val index: Int, private val count: Int, private val color: Long) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val x = size.width / 2f
        val top = if (index == 0) size.height / 2f else 0f
        val bottom = if (index == count - 1) size.height / 2f else size.height
        if (bottom > top) {
            drawLine(Color(color.toULong()), Offset(x, top), Offset(x, bottom), 2.dp.toPx())
        }
    }
}
