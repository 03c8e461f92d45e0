/*
 * R8's name for androidx.glance.semantics.SemanticsPropertiesKt: a = the contentDescription
 * setter.
 */
package j5

import androidx.glance.semantics.SemanticsPropertyReceiver
import androidx.glance.semantics.contentDescription

object c_2 {
    @JvmStatic fun a(receiver: SemanticsPropertyReceiver, value: String) {
        receiver.contentDescription = value
    }
}
