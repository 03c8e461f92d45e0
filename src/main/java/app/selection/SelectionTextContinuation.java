/*
 * Continuation for SelectionTextProcessor.process. On resume it saves the result, sets the sign
 * bit of label and re-enters process with null and zero arguments. Every value process needs from
 * that point on must therefore already be held in this object's fields.
 */
package app.selection;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.sync.Lock;

public final class SelectionTextContinuation extends ContinuationImpl {
    public CharSequence filter;
    public Object selection;
    public Lock lock;
    public long range;
    public Object result;
    public int label;
    public final SelectionTextProcessor this$0;

    public SelectionTextContinuation(SelectionTextProcessor selectionTextProcessor, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = selectionTextProcessor;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return SelectionTextProcessor.process(this.this$0, null, 0L, null, this);
    }
}
