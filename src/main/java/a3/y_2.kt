/*
 * R8's name for androidx.compose.ui.semantics.SemanticsPropertiesKt (ui), as the map layers and
 * cards reach it: c(receiver, text) sets contentDescription, d marks a heading,
 * e(receiver, role) sets the role (Role's values: 0 Button … 6 DropdownList).
 */
package a3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role

object y_2 {
    @JvmStatic fun c(receiver: SemanticsPropertyReceiver, text: String) {
        receiver.contentDescription = text
    }

    @JvmStatic fun d(receiver: SemanticsPropertyReceiver) = receiver.heading()

    private val roles = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList)

    @JvmStatic fun e(receiver: SemanticsPropertyReceiver, role: Int) {
        receiver.role = roles[role]
    }
}
