/*
 * R8's name for androidx.compose.ui.semantics.SemanticsProperties (ui), as the map's gesture
 * switch reaches it: b is StateDescription, the spoken state ("attivi", "disattivati").
 */
package a3

import androidx.compose.ui.semantics.SemanticsProperties

object w_2 {
    @JvmField val b = SemanticsProperties.StateDescription
}
