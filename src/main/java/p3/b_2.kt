/*
 * R8's name for androidx.compose.ui.unit.ConstraintsKt: b is Constraints(minWidth, maxWidth,
 * minHeight, maxHeight) with its defaults mask (bits 1, 2, 4 and 8 for the four).
 */
package p3

import androidx.compose.ui.unit.Constraints

object b_2 {
    @JvmStatic fun b(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int, mask: Int): Constraints = Constraints(
        if (mask and 1 != 0) 0 else minWidth,
        if (mask and 2 != 0) Constraints.Infinity else maxWidth,
        if (mask and 4 != 0) 0 else minHeight,
        if (mask and 8 != 0) Constraints.Infinity else maxHeight,
    )
}
