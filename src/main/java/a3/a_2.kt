/*
 * R8's name for androidx.compose.ui.semantics.AccessibilityAction (ui): a_2(label, action), the
 * action a compiled lambda that answers whether it was handled.
 */
package a3

import androidx.compose.ui.semantics.AccessibilityAction

@Suppress("UNCHECKED_CAST")
fun a_2(label: String?, action: Function0<*>): AccessibilityAction<() -> Boolean> =
    AccessibilityAction(label, action as () -> Boolean)
