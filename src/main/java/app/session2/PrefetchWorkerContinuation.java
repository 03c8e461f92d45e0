/*
 * Continuation for PrefetchWorker.doWork. Its fields can hold the context, the LazyLongCache
 * budget, a step count and the current TurnoPrefetchRun between steps. Resuming saves the result,
 * sets the sign bit of label and calls doWork again with itself.
 */
package app.session2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import it.arriva.pilot.work.PrefetchWorker;

public final class PrefetchWorkerContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public LazyLongCache lazyCache;
    public Object result;
    public int steps;
    public app.offline.TurnoPrefetchRun stage;
    public final PrefetchWorker this$0;

    public PrefetchWorkerContinuation(PrefetchWorker prefetchWorker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = prefetchWorker;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
