/*
 * Suspend lambda that takes two Boolean arguments and returns their logical AND as a boxed
 * Boolean. invoke builds a fresh instance on the caller's continuation and stores both unboxed
 * arguments in its fields. It then runs invokeSuspend at once, which passes the resume value to
 * WidgetSupport.throwIfFailure before combining the two flags.
 */
package app.drive;

import app.widget2.WidgetSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class BooleanAndLambda extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public boolean first;
    public boolean second;

    public BooleanAndLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object continuation) {
        BooleanAndLambda booleanAndLambda = new BooleanAndLambda(3, (Continuation) continuation);
        // A null or non-Boolean argument fails here by unboxing, before invokeSuspend runs.
        booleanAndLambda.first = ((Boolean) obj).booleanValue();
        booleanAndLambda.second = ((Boolean) obj2).booleanValue();
        return booleanAndLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean left = this.first;
        boolean right = this.second;
        WidgetSupport.throwIfFailure(obj);
        return Boolean.valueOf(left && right);
    }
}
