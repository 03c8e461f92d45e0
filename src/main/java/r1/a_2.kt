/*
 * R8's name for androidx.compose.ui.ComposedModifierKt: c materializes a modifier for a layout
 * node (composed modifiers resolved against the composer).
 */
package r1

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize

object a_2 {
    @JvmStatic fun c(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}
