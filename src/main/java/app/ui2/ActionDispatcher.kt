/*
 * Runs one wrapped callback, with kind choosing how to treat the argument: kind 0 turns the
 * callback's number into a layer alpha, kinds 1 to 3 only check the argument type, and any other
 * kind returns the callback's result as a PackedOffset.
 */
package app.ui2

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import app.math.MathUtil
import kotlin.math.abs

class ActionDispatcher(
    private val kind: Int,
    private val action: Function0<*>,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as GraphicsLayerScope
                val input = action() as Number
                // Input 0.25 gives 1 − 0.4 = 0.6 before MathUtil.clamp with bounds 0 and 1; any
                // input of magnitude 0.625 or more gives 0 or less.
                val shift = MathUtil.clamp(1f - abs(input.toFloat()) * 1.6f, 0f, 1f)
                scope.alpha = shift
            }
            1, 2 -> {
                (p1 as KeyboardActionScope)
                action()
            }
            3 -> {
                (p1 as PackedOffset)
                action()
            }
            else -> {
                (p1 as Density)
                return action() as PackedOffset
            }
        }
        return Unit
    }
}
