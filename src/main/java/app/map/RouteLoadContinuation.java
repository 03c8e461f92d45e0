/*
 * Continuation for RouteUtils.runQueryLoop. invokeSuspend stores the resumed value in result, sets
 * the sign bit of label, and re-enters runQueryLoop with three null arguments and this
 * continuation.
 */
package app.map;

public final class RouteLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public RouteLoadContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return RouteUtils.runQueryLoop(null, null, null, this);
    }
}
