package app.recompose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// The names SwitchLambda's kinds give to classes that stand in the tree or the library under others.

/** Kind 0's action, run once its gate's count is back at zero. */
typealias Action = () -> Unit

/** The screen state that kinds 10 and 28 set: Compose's [MutableState]. */
typealias StateCell = MutableState<Any?>

/** The battery card's state that kind 23 resets: Compose's [MutableIntState]. */
typealias IntStateCell = MutableIntState

/** Sets the held number ([MutableIntState.intValue]). */
fun MutableIntState.assign(value: Int) {
    intValue = value
}
