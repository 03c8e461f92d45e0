/*
 * Measure function that forces a child wider than the box, then shifts it up and left so its edges
 * spill outside the reported size.
 */
package app.map

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/** Misura il contenuto allargato di [cornerPad] per lato e ne riduce l'altezza
   * di [cornerPad] più [slantPad] px. */
internal class PaddedLayout(private val cornerPad: Dp, private val slantPad: Int) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        // Both offsets round cornerPad to whole pixels in the scope's density. For example, 8 px
        // plus a slantPad of 4 gives 12.
        val small = with(scope) { cornerPad.roundToPx() }
        val large = with(scope) { cornerPad.roundToPx() } + slantPad
        // For example, maxWidth 100 with small 8 forces the child to exactly 116, ignoring the
        // incoming minimum.
        val width = small * 2 + constraints.maxWidth
        val side = measurable.measure(
            constraints.copy(minWidth = width, maxWidth = width)
        )
        // Height stays at zero or above when the child is shorter than large.
        return scope.layout(
            width = constraints.maxWidth,
            height = (side.height - large).coerceAtLeast(0),
        ) {
            side.placeRelative(x = -small, y = -large)
        }
    }
}
