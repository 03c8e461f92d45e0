package app.ui2

import androidx.compose.runtime.MutableState
import it.arriva.pilot.data.Special

/**
 * The click actions of SpecialItemsLambda's items: kind 0, a filter link, writes its key
 * ([first]) into the filter ([second], a MutableState<String>); kind 1 hands the special run
 * ([second]) to the open callback ([first]).
 */
class LambdaWrapper(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (second as MutableState<String>).value = first as String
            else -> (first as (Special) -> Unit)(second as Special)
        }
    }
}
