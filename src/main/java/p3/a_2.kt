/* R8's name for androidx.compose.ui.unit.Constraints' members: d hasBoundedWidth, g maxHeight, h maxWidth. */
package p3

import androidx.compose.ui.unit.Constraints

object a_2 {
    @JvmStatic fun d(constraints: Constraints): Boolean = constraints.hasBoundedWidth
    @JvmStatic fun g(constraints: Constraints): Int = constraints.maxHeight
    @JvmStatic fun h(constraints: Constraints): Int = constraints.maxWidth
}
