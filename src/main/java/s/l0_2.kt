/*
 * R8's name for a merged group of lambdas; the HUD card's layout (h3.d0_2 kind 18) makes its
 * kind 4, which draws the card with the captured drawer. AnimatedPanel makes kinds 0 and 2,
 * animation's slideInVertically and slideOutVertically offsets: the panel's offset lambda of the
 * full height, as [slideOffset]. No other kind is made by a file in the tree.
 */
package s

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

@Suppress("UNCHECKED_CAST")
class l0_2(private val drawer: Function1<*, *>, private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (kind) {
            4 -> (drawer as (DrawScope) -> Unit)(scope)
            else -> throw IllegalArgumentException("l0_2 kind $kind")
        }
    }

    /** Kinds 0 and 2: the slide's offset for the content's [size], vertical only. */
    fun slideOffset(size: IntSize): IntOffset = IntOffset(0, (drawer as (Int) -> Int)(size.height))
}
