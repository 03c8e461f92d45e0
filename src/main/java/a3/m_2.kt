/* R8's name for androidx.compose.ui.semantics.SemanticsActions (ui): b is OnClick. */
package a3

import androidx.compose.ui.semantics.SemanticsActions

object m_2 {
    @JvmField val b = SemanticsActions.OnClick
}
