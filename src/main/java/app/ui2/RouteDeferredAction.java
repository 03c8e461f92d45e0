/*
 * Runs onReady at once when isReady was true at construction. Otherwise, if the pager is not
 * mid-scroll, it launches an f0.r_2 task over that PagerState in scope.
 */
package app.ui2;

import androidx.compose.foundation.pager.PagerState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RouteDeferredAction implements Function0 {
    public final boolean isReady;
    public final Function0 onReady;
    public final PagerState routeState;
    public final CoroutineScope scope;

    public RouteDeferredAction(boolean z, Function0 function0, PagerState atomicBoolean, CoroutineScope coroutineScope) {
        this.isReady = z;
        this.onReady = function0;
        this.routeState = atomicBoolean;
        this.scope = coroutineScope;
    }

    @Override
    public final Object invoke() {
        if (this.isReady) {
            this.onReady.invoke();
        } else if (!this.routeState.isScrollInProgress()) {
            u9.b0_2.y(this.scope, null, null, new f0.r_2(this.routeState, null, 4), 3);
        }
        return Unit.INSTANCE;
    }
}
