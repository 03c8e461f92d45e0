/*
 * R8's name for a merged group of draw lambdas; the HUD card's layout (h3.d0_2 kind 18) makes its
 * kind 4, which draws the card with the captured drawer. No other kind is made by a file in the
 * tree.
 */
package s

import androidx.compose.ui.graphics.drawscope.DrawScope

class l0_2(private val drawer: (DrawScope) -> Unit, private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (kind) {
            4 -> drawer(scope)
            else -> throw IllegalArgumentException("l0_2 kind $kind")
        }
    }
}
