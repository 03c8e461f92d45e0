/*
 * Suspend lambda that sets a shared MutableState flag to true when its coroutine runs. The kind
 * field picks one of two bodies, and both check the incoming result before setting the flag.
 * Neither body suspends, so invoke builds a fresh instance, runs its body at once and returns
 * Unit.
 */
package app.ui2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.widget2.WidgetSupport;

public final class FlagSetterContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction and passed on by create, so every copy runs the same body. Any value
     * other than 0 selects the second branch.
     */
    public final int kind;
    public final MutableState flag;

    public FlagSetterContinuation(MutableState flag, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new FlagSetterContinuation(this.flag, continuation, 0);
            default:
                return new FlagSetterContinuation(this.flag, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Runs the body on the new instance rather than on this one, starting it with Unit
                // as the result.
                FlagSetterContinuation obj3 = (FlagSetterContinuation)this.create((CoroutineScope)obj, (Continuation)obj2);
                Unit unit = Unit.INSTANCE;
                obj3.invokeSuspend(unit);
                return unit;
            default:
                FlagSetterContinuation flagSetterContinuation = (FlagSetterContinuation)this.create((CoroutineScope)obj, (Continuation)obj2);
                Unit unit2 = Unit.INSTANCE;
                flagSetterContinuation.invokeSuspend(unit2);
                return unit2;
        }}

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If this call throws, the flag below is left unchanged.
                WidgetSupport.throwIfFailure(obj);
                float f = AppComponents.gutterDp;
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                WidgetSupport.throwIfFailure(obj);
                this.flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }}
}
