/*
 * Continuation for NavLogWorker.doWork. On resume it saves the result, marks the sign bit of label
 * and re-enters doWork, passing itself so the stored label and result reach the method.
 */
package app.session2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.work.NavLogWorker;

public final class NavLogWorkerContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final NavLogWorker this$0;

    public NavLogWorkerContinuation(NavLogWorker navLogWorker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = navLogWorker;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
