package app.recompose

import androidx.compose.runtime.MutableState
import it.arriva.pilot.data.Store

// The names DispatchLambda gives the Compose runtime's state holders.
typealias HttpSender = androidx.compose.runtime.MutableIntState
typealias MutableStateCell = MutableState<Any?>

/** [MutableIntState.intValue] in the call form DispatchLambda kind 9 uses. */
fun MutableIntState.intValue(): Int = intValue

/** Sets [MutableIntState.intValue], in DispatchLambda kind 9's call form. */
fun MutableIntState.setIntValue(value: Int) {
    intValue = value
}

/** Sets [Store.battCardDone], in DispatchLambda kind 9's call form. */
fun Store.setBattCardDone(done: Boolean) {
    battCardDone = done
}

/** [MutableFloatState.floatValue] in the call form DispatchLambda kind 8 uses. */
fun androidx.compose.runtime.MutableFloatState.read(): Float = floatValue
