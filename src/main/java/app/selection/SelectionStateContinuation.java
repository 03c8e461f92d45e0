/*
 * Continuation for SelectionController.awaitState. On resume it stores the result, sets the sign
 * bit of label and calls awaitState again with itself. This object carries the label, the result
 * and the controller field across the suspension.
 */
package app.selection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class SelectionStateContinuation extends ContinuationImpl {
    public SelectionController controller;
    public Object result;
    public int label;
    public final SelectionController this$0;

    public SelectionStateContinuation(SelectionController selectionController, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = selectionController;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitState(this);
    }
}
