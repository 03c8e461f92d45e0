@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
/* R8's name for foundation-layout's BoxScopeInstance: a is the instance, a(modifier, alignment) its align, b() matchParentSize. */
package b0

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object a0_2 {
    @JvmField val a: a0_2 = this

    fun a(modifier: Modifier, alignment: Alignment): Modifier = with(BoxScopeInstance) { modifier.align(alignment) }

    /** matchParentSize() of the empty Modifier. */
    fun b(): Modifier = with(BoxScopeInstance) { Modifier.matchParentSize() }
}
