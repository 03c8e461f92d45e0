/* R8's name for androidx.compose.runtime.MutableIntState, with the short names its callers use: g() reads it, i(value) sets it. */
package b1

import androidx.compose.runtime.MutableIntState

typealias t1_2 = MutableIntState

/** intValue */
fun MutableIntState.g(): Int = intValue

/** intValue = value */
fun MutableIntState.i(value: Int) {
    intValue = value
}
