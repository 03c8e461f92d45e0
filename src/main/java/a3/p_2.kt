/* R8's name for androidx.compose.ui.semantics' SemanticsModifierKt: a is semantics(properties) (not merging descendants). */
package a3

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

object p_2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(modifier: Modifier, properties: Function1<*, *>): Modifier =
        modifier.semantics { (properties as (SemanticsPropertyReceiver) -> Any?)(this) }
}
