/*
 * Process-wide foreground flag held in a MutableStateFlow that starts false. isForegroundFlow is
 * the writable source, while foregroundState and foregroundFlow are the same read-only view, the
 * second typed as Boolean. isForeground reads the current value, and runWhileForeground hands the
 * read-only view and the block to ForegroundRuns.runUntilForeground.
 */
package app.session2;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class ForegroundTracker {
    public static final MutableStateFlow isForegroundFlow;
    public static final StateFlow foregroundState;
    /** The foreground flag as a flow (NavLog waits on it to resume its upload loop). */
    public static final StateFlow<Boolean> foregroundFlow;

    static {
        MutableStateFlow mutableStateFlowOf = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        isForegroundFlow = mutableStateFlowOf;
        foregroundState = FlowKt.asStateFlow(mutableStateFlowOf);
        @SuppressWarnings("unchecked")
        StateFlow<Boolean> typed = (StateFlow<Boolean>) foregroundState;
        foregroundFlow = typed;
    }

    public static boolean isForeground() {
        return ((Boolean) isForegroundFlow.getValue()).booleanValue();
    }

    public static Object runWhileForeground(Function2 function2, ContinuationImpl continuationBase) {
        return ForegroundRuns.runUntilForeground(foregroundState, function2, continuationBase);
    }
}
