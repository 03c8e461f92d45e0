package app.lazy

import androidx.compose.runtime.MutableState

/**
 * A callback on a screen's state, chosen by kind: 18 closes the end-guide confirmation
 * (RouteContentLambda's default kind), whose state is whether it shows.
 */
class LazyActionLambda(private val kind: Int, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            18 -> state.value = false
        }
    }
}
