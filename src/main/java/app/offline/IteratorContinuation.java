/*
 * Saved frame for TurnoPrefetcher.fetchClipsPass3, keeping an iterator, a key, a count and an
 * index between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.Iterator;

public final class IteratorContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public Iterator iterator;
    public String key;
    public int count;
    public int index;
    public Object result;
    public int label;

    public IteratorContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resumption before fetchClipsPass3 is re-entered with this
        // frame as its only argument.
        this.label |= Integer.MIN_VALUE;
        return this.service.fetchClipsPass3(this);
    }
}
