package app.session2;

import app.coroutines.ContinuationBase;
import it.arriva.pilot.work.ApkWorker;

/**
 * Suspension frame for ApkWorker.doWork; result holds the value it was resumed with.
 */
public final class ApkWorkerContinuation extends ContinuationBase {
    public int label;
    public Object result;
    public final ApkWorker this$0;

    public ApkWorkerContinuation(ApkWorker apkWorker, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = apkWorker;
    }

    @Override // app.coroutines.ContinuationBase
    public final Object invokeSuspend(Object t) {
        this.result = t;
        // Sets the sign bit of label and keeps its other bits before re-entering doWork with this
        // same frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
