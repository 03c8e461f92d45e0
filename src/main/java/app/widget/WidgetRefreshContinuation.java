package app.widget;


import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;


public final class WidgetRefreshContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final NextRunStampWorker owner;

    public WidgetRefreshContinuation(NextRunStampWorker owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object suspend) {
        this.result = suspend;
        this.label |= Integer.MIN_VALUE;
        // The value from provideGlance is returned, which is COROUTINE_SUSPENDED only when it suspends,
        // like the sibling continuations.
        return this.owner.provideGlance(null, this);
    }
}
