/*
 * Continuation frame for NavLog.runStateMachine. elapsed and pending keep the function's locals
 * across suspension points and label records where to resume. invokeSuspend sets label's sign bit
 * before re-entering so the function knows it is being resumed.
 */
package app.nav;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NavFixContinuation extends ContinuationImpl {
    public long elapsed;
    public int label;
    public NavLogCache pending;
    public Object result;
    public final NavLog owner;

    public NavFixContinuation(NavLog navLog, ContinuationImpl continuation) {
        super(continuation);
        this.owner = navLog;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = 0x80000000 | this.label;
        return this.owner.runStateMachine(this);
    }
}
