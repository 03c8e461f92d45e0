/*
 * Two one-shot coroutine bodies that check a state holder's current value and act on a
 * DriveViewModel. The constructor fixes which body runs: the (viewModel, state) form sets variant
 * 0, and the (state, viewModel) form sets variant 1. invoke builds a fresh copy through create and
 * runs that copy's invokeSuspend once. Neither body makes a suspending call, so the run finishes
 * and returns Unit.
 */
package app.ui2;

import app.drive.DriveMode2;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.map.CheckStatus;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DrivingStateCollector2 extends SuspendLambda implements Function2 {
    public final int variant;
    public final b1.k1_2 state;
    public final DriveViewModel viewModel;

    public DrivingStateCollector2(b1.k1_2 state, DriveViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.variant = 1;
        this.state = state;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (variant) {
            case 0:
                // Each branch calls the constructor that sets the same variant, so the copy runs
                // the same body. The Object argument is not kept.
                return new DrivingStateCollector2(viewModel, state, continuation);
            default:
                return new DrivingStateCollector2(state, viewModel, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                {
                    DrivingStateCollector2 collector = (DrivingStateCollector2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    // The copy, not this instance, runs the body, and Unit is returned in place of
                    // invokeSuspend's result.
                    collector.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    DrivingStateCollector2 collector = (DrivingStateCollector2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    collector.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        DriveViewModel viewModel = this.viewModel;
        b1.f3_2 state = this.state;
        switch (variant) {
            case 0:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    t6.j0_2.K(obj);
                    // Variant 0 acts only while the map state's mode is DRIVING. In that case
                    // FALSE is handed to delaysFlow.k; otherwise nothing happens.
                    if (((MapUiState) state.getValue()).mode == DriveMode2.DRIVING) {
                        kotlinx.coroutines.flow.MutableStateFlow delaysFlow = viewModel.delaysFlow;
                        Boolean bool = Boolean.FALSE;
                        delaysFlow.getClass();
                        delaysFlow.k(null, bool);
                    }
                    return unit;
                }
            default:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    t6.j0_2.K(obj);
                    // Variant 1 compares by identity with CheckStatus.OK and calls onStatusOk only
                    // on a match. Any other value, including null, does nothing.
                    if (state.getValue() == CheckStatus.OK) {
                        viewModel.onStatusOk();
                    }
                    return unit;
                }
        }
    }

    /**
     * The two constructors differ only in parameter order, and that order is what selects the
     * variant.
     */
    public DrivingStateCollector2(DriveViewModel viewModel, b1.k1_2 state, Continuation continuation) {
        super(2, continuation);
        this.variant = 0;
        this.viewModel = viewModel;
        this.state = state;
    }
}
