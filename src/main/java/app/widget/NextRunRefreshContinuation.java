/*
 * Resumes a suspended NextRunRefreshWorker.doWork call: it stores the resumed value, sets the sign
 * bit of label without changing its lower bits, and passes this object back to doWork.
 */
package app.widget;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.widget.NextRunRefreshWorker;

public final class NextRunRefreshContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NextRunRefreshWorker worker;

    public NextRunRefreshContinuation(NextRunRefreshWorker worker, ContinuationImpl completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object suspend) {
        this.result = suspend;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
