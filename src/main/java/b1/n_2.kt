/*
 * R8's name for androidx.compose.runtime.Composer.Companion: a is Composer.Empty, the marker that
 * rememberedValue() returns for a slot that holds nothing yet.
 */
package b1

import androidx.compose.runtime.Composer

object n_2 {
    @JvmField val a: Any = Composer.Empty
}
