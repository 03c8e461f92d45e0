/*
 * R8's constructor of androidx.compose.ui.semantics.Role, whose own constructor Compose keeps
 * private: the role of that number (0 Button, 1 Checkbox, 2 Switch, 3 RadioButton, 4 Tab,
 * 5 Image, 6 DropdownList).
 */
package a3

import androidx.compose.ui.semantics.Role

fun j_2(value: Int): Role = listOf(
    Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList,
)[value]
