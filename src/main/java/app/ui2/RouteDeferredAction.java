package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RouteDeferredAction implements Function0 {
    public final boolean isReady;
    public final Function0 onReady;
    public final f0.b_2 routeState;
    public final CoroutineScope scope;

    public RouteDeferredAction(boolean z, Function0 function0, f0.b_2 atomicBoolean, CoroutineScope coroutineScope) {
        this.isReady = z;
        this.onReady = function0;
        this.routeState = atomicBoolean;
        this.scope = coroutineScope;
    }

    @Override
    public final Object invoke() {
        if (this.isReady) {
            this.onReady.invoke();
        } else if (!this.routeState.k.b()) {
            u9.b0_2.y(this.scope, null, null, new f0.r_2(this.routeState, null, 4), 3);
        }
        return Unit.INSTANCE;
    }
}
