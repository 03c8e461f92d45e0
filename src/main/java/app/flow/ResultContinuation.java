/*
 * On resume, records the result, ORs the sign bit into label and calls withParentTracking on the
 * held tracker with a null argument and itself, returning its value. cache, frames, step and index
 * are only declared in this class.
 */
package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import geometry.Rect;

// Continuation for ApproachTracker.withParentTracking
public final class ResultContinuation extends ContinuationImpl {
    public Rect cache;
    public Object[] frames;
    public int step;
    public int index;
    public Object result;
    public int label;
    public final ApproachTracker approach;

    public ResultContinuation(ApproachTracker approach, ContinuationImpl completion) {
        super(completion);
        this.approach = approach;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return approach.withParentTracking(null, this);
    }
}
