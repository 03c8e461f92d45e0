/*
 * Continuation for flow.emit: it keeps the resumed result and re-enters emit with itself.
 */
package app.ui2;

import app.drive.ShiftStateMapper;

public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;
    public final ShiftStateMapper flow;

    public EmitContinuation(ShiftStateMapper shiftStateMapper, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        flow = shiftStateMapper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and leaves the lower bits unchanged before passing this object
        // back to emit with a null value.
        label |= 0x80000000;

        return flow.emit(
                null, this);
    }
}
