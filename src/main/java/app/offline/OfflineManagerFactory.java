/*
 * One-argument suspend lambda that, when invoked with a continuation, produces a new
 * OfflineManager without ever suspending.
 */
package app.offline;



import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import com.mapbox.maps.OfflineManager;

import kotlin.ResultKt;



public final class OfflineManagerFactory extends SuspendLambda implements Function1<Object, Object> {
    public OfflineManagerFactory(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // It captures nothing, so each call simply builds a fresh lambda bound to the given
        // continuation.
        return new OfflineManagerFactory(1, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((OfflineManagerFactory) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in is a failure result; invoke always passes Unit, so on
        // that path this does not throw.
        ResultKt.throwOnFailure(obj);
        return new OfflineManager();
    }
}
