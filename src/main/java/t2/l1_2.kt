/* R8's name for androidx.compose.ui.platform.CompositionLocalsKt: h is LocalDensity. */
package t2

import androidx.compose.ui.platform.LocalDensity

object l1_2 {
    @JvmField val h = LocalDensity
}
