/*
 * Resumes a suspended NextRunTickWorker.doWork call: it stores the resumed value, sets the sign
 * bit of label without changing its lower bits, and passes this object back to doWork.
 */
package app.widget;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.widget.NextRunTickWorker;

public final class NextRunTickContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NextRunTickWorker worker;

    public NextRunTickContinuation(NextRunTickWorker worker, ContinuationImpl completion) {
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
