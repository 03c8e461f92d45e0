package actions

import androidx.compose.runtime.MutableState

/**
 * R8's merged group of small () -> Unit lambdas over one flag state, chosen by kind. Only the
 * app's kind is here: 19, closing the route sheet that the deviation screen opens (its flag
 * goes false).
 */
class FlagAction(private val kind: Int, private val flag: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            19 -> (flag as MutableState<Boolean>).value = false
            else -> throw IllegalArgumentException("FlagAction kind $kind")
        }
    }
}
