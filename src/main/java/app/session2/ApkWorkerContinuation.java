/*
 * Continuation for ApkWorker.doWork. When resumed, it keeps the result, sets the sign bit of label
 * and calls doWork again, passing itself so the stored label and result reach doWork.
 */
package app.session2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.work.ApkWorker;

public final class ApkWorkerContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ApkWorker this$0;

    public ApkWorkerContinuation(ApkWorker apkWorker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = apkWorker;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
