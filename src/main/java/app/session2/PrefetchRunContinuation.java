/*
 * Continuation for the static PrefetchWorker.prepareForeground. Resuming saves the result, sets
 * the sign bit of label and calls that method again with the worker and itself. The context,
 * startMs and endMs fields are where values can be kept between steps.
 */
package app.session2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import it.arriva.pilot.work.PrefetchWorker;

public final class PrefetchRunContinuation extends ContinuationImpl {
    public Context context;
    public long endMs;
    public int label;
    public Object result;
    public long startMs;
    public final PrefetchWorker this$0;

    public PrefetchRunContinuation(PrefetchWorker prefetchWorker, Continuation continuationBase) {
        super(continuationBase);
        this.this$0 = prefetchWorker;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return PrefetchWorker.prepareForeground(this.this$0, this);
    }
}
