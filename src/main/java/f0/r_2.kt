/*
 * R8's name for a merged group of suspend lambdas on a pager (the pager, a continuation, the kind).
 * Kind 4, which RouteDeferredAction launches while the pager stands still, pages forward: no file
 * tells the page, so it is the next one, as the pager's own forward paging (Compose's
 * pagerSemantics) goes with nothing but the state.
 */
package f0

import androidx.compose.foundation.pager.PagerState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

class r_2(private val pager: PagerState, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, private val kind: Int) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        check(kind == 4) { "no pager kind $kind" }
        val next: suspend () -> Unit = { pager.animateScrollToPage(pager.currentPage + 1) }
        return next.startCoroutineUninterceptedOrReturn(continuation)
    }
}
