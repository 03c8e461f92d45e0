/*
 * R8's name for androidx.compose.ui.semantics.SemanticsPropertiesKt (ui), as the map layers and
 * cards reach it: c(receiver, text) sets contentDescription.
 */
package a3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object y_2 {
    @JvmStatic fun c(receiver: SemanticsPropertyReceiver, text: String) {
        receiver.contentDescription = text
    }
}
