/*
 * Holds the suspended state of ShiftStateMapper.emit. The field result keeps the value the
 * continuation is resumed with and label tracks its state. Resuming calls emit again with this
 * same continuation, which lets emit continue from where it stopped.
 */
package app.ui2;

import app.drive.ShiftStateMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RouteEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ShiftStateMapper owner;

    public RouteEmitContinuation(ShiftStateMapper safeFlow, Continuation continuation) {
        super(continuation);
        this.owner = safeFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering emit.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
