package app.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** Tratto verticale al centro: metà superiore se [i] non è il primo di [n],
   * metà inferiore se non è l'ultimo. */
internal class SegmentDrawer(
    private val i: Int,
    private val n: Int,
    private val route: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val mid = scope.size.width / 2f
        // The first item has no upper half and the last no lower half, so a single item (n == 1)
        // draws nothing.
        if (i > 0) scope.drawLine(route, Offset(mid, 0f), Offset(mid, scope.size.height / 2f), strokeWidth = with(scope) { 2.5.dp.toPx() })
        if (i < n - 1) scope.drawLine(route, Offset(mid, scope.size.height / 2f), Offset(mid, scope.size.height), strokeWidth = with(scope) { 2.5.dp.toPx() })
    }
}
