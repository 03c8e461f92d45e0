/*
 * Resumes a suspended NextRunWidgetUpdater.updateAllWidgets call. invokeSuspend stores the resumed
 * value and sets the sign bit of label, then re-enters updateAllWidgets with a null first argument
 * and this object.
 */
package app.widget;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import java.util.Iterator;

public final class NextRunSyncContinuation extends ContinuationImpl {
    public Context context;
    public Iterator iterator;
    public Object result;
    public int label;
    public final NextRunWidgetUpdater owner;

    public NextRunSyncContinuation(NextRunWidgetUpdater owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object suspend) {
        this.result = suspend;
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateAllWidgets(null, this);
    }
}
