/*
 * R8's names for Compose's state types: f3_2 State, u1_2 MutableLongState (g() reads it), s1_2
 * MutableFloatState (g() reads it, i(value) sets it), made by s1_2(value) as mutableFloatStateOf makes it.
 */
package b1

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf

typealias f3_2<T> = State<T>
typealias u1_2 = MutableLongState
typealias s1_2 = MutableFloatState

/** longValue */
fun MutableLongState.g(): Long = longValue

fun s1_2(value: Float): MutableFloatState = mutableFloatStateOf(value)

/** floatValue */
fun MutableFloatState.g(): Float = floatValue

/** floatValue = value */
fun MutableFloatState.i(value: Float) {
    floatValue = value
}
