package app.session2;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import app.flow.MutableStateFlowFactory;
import app.flow.ReadOnlyStateFlow;
import app.recompose.RecomposeSuspendLambda;
import app.scope.CoroutineScopes;

public final class ForegroundTracker {
    public static final MutableStateFlow isForegroundFlow;
    public static final ReadOnlyStateFlow foregroundState;

    static {
        // Starts as false until something writes to the flow.
        MutableStateFlow mutableStateFlowOf = MutableStateFlowFactory.of(Boolean.FALSE);
        isForegroundFlow = mutableStateFlowOf;
        // Read-only view over the same flow, so it always shows the current flag.
        foregroundState = new ReadOnlyStateFlow(mutableStateFlowOf, null);
    }

    public static boolean isForeground() {
        return ((Boolean) isForegroundFlow.getValue()).booleanValue();
    }

    /**
     * Runs function2 in a new coroutine scope bound to the caller's continuation, with
     * foregroundState handed to the lambda.
     */
    public static Object runWhileForeground(Function2 function2, ContinuationImpl continuationBase) {
        return CoroutineScopes.coroutineScope(new RecomposeSuspendLambda(foregroundState, function2, null), continuationBase);
    }
}
