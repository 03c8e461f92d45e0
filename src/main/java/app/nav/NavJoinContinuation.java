/*
 * Continuation frame for NavLog.sendBatch. On resume it stores the result, sets the sign bit of
 * label to signal re-entry, and calls sendBatch again with this frame.
 */
package app.nav;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NavJoinContinuation extends ContinuationImpl {
    public Object result;
    public final NavLog owner;
    public int label;

    public NavJoinContinuation(NavLog navLog, ContinuationImpl continuation) {
        super(continuation);
        this.owner = navLog;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = 0x80000000 | this.label;
        return this.owner.sendBatch(null, null, 0L, this);
    }
}
