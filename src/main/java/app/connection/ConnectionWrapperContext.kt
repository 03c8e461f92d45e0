/*
 * Carries a RouteSnapshot as a single coroutine context element, which callers look up through the
 * companion Key.
 */
package app.connection

import kotlin.coroutines.CoroutineContext

class ConnectionWrapperContext(
    val connectionWrapper: RouteSnapshot
) : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key<ConnectionWrapperContext>

    override val key: CoroutineContext.Key<*>
        get() = Key

    override fun <R> fold(
        initial: R,
        operation: (R, CoroutineContext.Element) -> R
    ): R {
        // Visits only this element, because it stands alone.
        return operation(initial, this)
    }
}
