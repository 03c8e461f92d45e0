package app.map

import q2.b1_2
import q2.c1_2
import q2.d
import q2.e
import q2.r0
import androidx.compose.ui.unit.Constraints

/**
 * Places [card] at x [topOffset], above the bottom of [rightEdge] by a fixed gap. When the card
 * would run past [maxEndX], the gap grows to clear [sheetHeight] and [collapsedHeight].
 */
internal class CardPlacer(
    private val card: c1_2?,
    private val alignEnd: Boolean,
    private val maxEndX: Int?,
    private val topOffset: Int,
    private val rightEdge: Constraints,
) : (b1_2) -> Unit {
    override fun invoke(l: b1_2) {
        // With no card there is nothing to place.
        val cardRect = card ?: return
        // The gap is 96 when alignEnd (84 + 12), otherwise 140, passed through l.r0 either way.
        val gap = l.r0(if (alignEnd) 84f + 12 else 140f)
        val limit = maxEndX
        // A null maxEndX never lifts the card; the larger gap applies only once cardRect.d +
        // topOffset passes it.
        val lift = if (limit != null && cardRect.d + topOffset > limit) {
            // max keeps the lift from dropping below the normal gap.
            Math.max(gap, l.r0(sheetHeight + collapsedHeight + 8))
        } else {
            gap
        }
        with(l) { cardRect.placeRelative(topOffset, p3.a_2.g(rightEdge) - lift - cardRect.e) }
    }
}

/** The bottom sheet's full and collapsed heights (dp) that a lifted card clears; no file states them: plain values. */
internal const val sheetHeight = 120f
internal const val collapsedHeight = 56f
