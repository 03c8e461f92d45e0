package app.actions

import androidx.compose.runtime.MutableState

/**
 * R8's group of the actions that write a state's flag, chosen by kind. Kind 10, the only one a file
 * makes (the matricola editor's close, TurnoStatusContent), puts the flag down.
 */
class StateAction(private val kind: Int, private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            10 -> state.value = false
            else -> throw IllegalArgumentException("StateAction kind $kind")
        }
    }
}
