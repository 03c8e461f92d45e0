/*
 * Saved frame for TurnoPrefetcher.waitPoll: when resumed it stores the incoming result, sets the
 * sign bit of label to mark a resumption, and calls waitPoll again with itself.
 */
package app.offline;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class ClearContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public Object result;
    public int label;

    public ClearContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.service.waitPoll(this);
    }
}
