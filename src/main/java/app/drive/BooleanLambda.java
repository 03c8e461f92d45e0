/*
 * Suspend lambda over one Boolean whose result depends on kind: kind 0 returns the negation and
 * every other kind returns the value unchanged. invoke unboxes the argument and has create copy it
 * into a new instance of the same kind on the caller's continuation. It then runs invokeSuspend on
 * that copy at once, so the receiving instance's own value field is not changed by a call.
 */
package app.drive;

import app.widget2.WidgetSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    // 0: negate the value, otherwise: pass it through
    public final int kind;
    /**
     * Set only by create on the fresh instance; a directly constructed instance keeps the default
     * false.
     */
    public boolean value;

    public BooleanLambda(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        boolean booleanValue;
        // The four branches differ only in the kind given to the copy; any kind outside 0 to 2,
        // negatives included, becomes 3, which invokeSuspend treats like 1 and 2.
        switch (this.kind) {
            case 0:
                booleanValue = ((Boolean) obj).booleanValue();
                BooleanLambda booleanLambda = new BooleanLambda(2, continuation, 0);
                booleanLambda.value = booleanValue;
                return booleanLambda;
            case 1:
                booleanValue = ((Boolean) obj).booleanValue();
                BooleanLambda booleanLambda2 = new BooleanLambda(2, continuation, 1);
                booleanLambda2.value = booleanValue;
                return booleanLambda2;
            case 2:
                booleanValue = ((Boolean) obj).booleanValue();
                BooleanLambda booleanLambda3 = new BooleanLambda(2, continuation, 2);
                booleanLambda3.value = booleanValue;
                return booleanLambda3;
            default:
                booleanValue = ((Boolean) obj).booleanValue();
                BooleanLambda booleanLambda4 = new BooleanLambda(2, continuation, 3);
                booleanLambda4.value = booleanValue;
                return booleanLambda4;
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // All branches do the same work; the unboxing before create throws on a null or
        // non-Boolean argument.
        switch (this.kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                return ((BooleanLambda) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                ((Boolean) obj).booleanValue();
                return ((BooleanLambda) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                ((Boolean) obj).booleanValue();
                return ((BooleanLambda) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                ((Boolean) obj).booleanValue();
                return ((BooleanLambda) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Example: kind 0 with value true yields false, while kinds 1, 2 and 3 with true yield
        // true. Every branch runs throwIfFailure on the resume value before producing its result.
        switch (this.kind) {
            case 0:
                boolean negated = this.value;
                WidgetSupport.throwIfFailure(obj);
                return Boolean.valueOf(!negated);
            case 1:
                boolean current = this.value;
                WidgetSupport.throwIfFailure(obj);
                return Boolean.valueOf(current);
            case 2:
                // Reads the field after the failure check and relies on autoboxing, but yields the
                // same Boolean as kinds 1 and 3.
                WidgetSupport.throwIfFailure(obj);
                return this.value;
            default:
                boolean other = this.value;
                WidgetSupport.throwIfFailure(obj);
                return Boolean.valueOf(other);
        }
    }
}
