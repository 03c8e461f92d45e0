/*
 * Holds the suspension state for ShiftStateMapper.emit. When the suspended work resumes,
 * invokeSuspend stores the resumed value in result and calls emit again with this same
 * continuation. Emit then uses label to carry on from where it stopped.
 */
package app.ui2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.drive.ShiftStateMapper;

public final class PagedEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ShiftStateMapper emitter;

    public PagedEmitContinuation(ShiftStateMapper pagedScroll, Continuation cont) {
        super(cont);
        this.emitter = pagedScroll;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the continuation as resumed before re-entering emit
        this.label |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
