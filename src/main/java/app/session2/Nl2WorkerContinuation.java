/*
 * Continuation for Nl2Worker.doWork that also has a Context field for use between steps. On resume
 * it saves the result, sets the sign bit of label and calls doWork again with itself.
 */
package app.session2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import it.arriva.pilot.work.Nl2Worker;

public final class Nl2WorkerContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final Nl2Worker this$0;
    public Context context;

    public Nl2WorkerContinuation(Nl2Worker nl2Worker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = nl2Worker;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
