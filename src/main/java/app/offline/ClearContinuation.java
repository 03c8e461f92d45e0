package app.offline;

import app.coroutines.ContinuationBase;

/**
 * Frame for waitPoll, which keeps no locals beyond its result.
 */
public final class ClearContinuation extends ContinuationBase {
    public final TurnoPrefetcher service;
    public Object result;
    public int label;

    public ClearContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationBase continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return this.service.waitPoll(this);
    }
}
