/*
 * On resume, stores the incoming result, ORs the sign bit into label and calls
 * ShiftStateMapper.emit again with a null value and itself, returning whatever emit returns.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation for ShiftStateMapper.emit
public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ShiftStateMapper table;

    public EmitContinuation(ShiftStateMapper table, Continuation completion) {
        super(completion);
        this.table = table;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the top bit is added; the lower label bits are kept as they were.
        this.label |= Integer.MIN_VALUE;
        return this.table.emit(null, this);
    }
}
