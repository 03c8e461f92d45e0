/*
 * One SuspendLambda class carries four small controller actions, chosen by kind. Kind 0 clears the
 * controller's isActive flag, 1 calls update, 2 reapplies the current isActive through
 * applyActive, and any other value calls invalidate. create copies the controller and kind into a
 * new instance bound to the given continuation, and invoke runs that copy at once. No branch of
 * invokeSuspend suspends, so each call completes before invoke returns.
 */
package app.selection;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import app.helpers.AppHelpers;

public final class SelectionCoroutine extends SuspendLambda implements Function1 {
    public final int kind;
    public final SelectionController controller;

    public SelectionCoroutine(SelectionController selectionController, Continuation continuation, int i) {
        super(1, continuation);
        this.kind = i;
        this.controller = selectionController;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Continuation continuation) {
        // Kinds 0 to 2 are copied as they are. Any other kind becomes 3, which invokeSuspend
        // handles in its default branch like any other unknown kind.
        switch (this.kind) {
            case 0:
                return new SelectionCoroutine(this.controller, continuation, 0);
            case 1:
                return new SelectionCoroutine(this.controller, continuation, 1);
            case 2:
                return new SelectionCoroutine(this.controller, continuation, 2);
            default:
                return new SelectionCoroutine(this.controller, continuation, 3);
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Continuation continuation = (Continuation) obj;
        switch (this.kind) {
            case 0: {
                // Each call runs on a fresh copy bound to the given continuation. The value
                // invokeSuspend returns is dropped and Unit is returned, which matches because
                // every branch of invokeSuspend returns Unit.
                SelectionCoroutine coroutine = (SelectionCoroutine) create(continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                SelectionCoroutine coroutine = (SelectionCoroutine) create(continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                SelectionCoroutine coroutine = (SelectionCoroutine) create(continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                SelectionCoroutine coroutine = (SelectionCoroutine) create(continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                AppHelpers.throwOnFailure(obj);
                // This only clears the flag; pushing it to the controller is left to a kind 2 run.
                this.controller.isActive = false;
                return Unit.INSTANCE;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                AppHelpers.throwOnFailure(obj);
                this.controller.update();
                return Unit.INSTANCE;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                AppHelpers.throwOnFailure(obj);
                SelectionController selectionController = this.controller;
                // Passes the flag as it stands at this moment, so a change made elsewhere, such as
                // by a kind 0 run, goes through applyActive.
                selectionController.applyActive(selectionController.isActive);
                return Unit.INSTANCE;
            default:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                AppHelpers.throwOnFailure(obj);
                this.controller.invalidate();
                return Unit.INSTANCE;
        }
    }
}
