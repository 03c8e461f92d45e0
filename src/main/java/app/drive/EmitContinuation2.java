/*
 * Resumption frame for ShiftStateMapper.emit: on resume it records the delivered result in result,
 * sets the sign bit of label, and re-enters emit with a null value and this same frame.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation2 extends ContinuationImpl {
    public final ShiftStateMapper owner;
    public Object result;
    public int label;

    public EmitContinuation2(ShiftStateMapper shiftStateMapper, Continuation continuation) {
        super(continuation);
        this.owner = shiftStateMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
