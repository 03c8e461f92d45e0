/*
 * Resumes a suspended NextRunWidgetUpdater.scheduleNextTick call. invokeSuspend keeps the resumed
 * value in result and sets the sign bit of label, leaving its lower bits intact. It then re-enters
 * scheduleNextTick with a null first argument and this object.
 */
package app.widget;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import java.util.Calendar;

public final class NextRunCalendarContinuation extends ContinuationImpl {
    public Context context;
    public Calendar calendar;
    public Object result;
    public int label;
    public final NextRunWidgetUpdater owner;

    public NextRunCalendarContinuation(NextRunWidgetUpdater owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object suspend) {
        this.result = suspend;
        this.label |= Integer.MIN_VALUE;
        return this.owner.scheduleNextTick(null, this);
    }
}
