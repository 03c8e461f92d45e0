/*
 * Resumption frame for GuideViewModel.awaitResult: on resume it keeps the delivered value in
 * result, flags label, and calls awaitResult again with this same object, which also carries the
 * index and size fields.
 */
package app.drive;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public final GuideViewModel repository;
    public Object result;
    public int label;
    public int index;
    public int size;

    public ResultContinuation(GuideViewModel repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumption rather than a fresh call
        this.label |= Integer.MIN_VALUE;
        return this.repository.awaitResult(this);
    }
}
