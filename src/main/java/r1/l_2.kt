/* R8's name for androidx.compose.ui.Modifier.Companion: a is the empty Modifier that chains start from. */
package r1

import androidx.compose.ui.Modifier

object l_2 {
    @JvmField val a: Modifier.Companion = Modifier
}
