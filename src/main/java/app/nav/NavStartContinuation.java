/*
 * Continuation frame for the static suspend function NavLog.start. startTime and timeoutMs keep
 * its locals across suspension, and the sign bit set in label marks a resume.
 */
package app.nav;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.ui.compose3.d_2;

public final class NavStartContinuation extends ContinuationImpl {
    public long startTime;
    public long timeoutMs;
    public Object result;
    public int label;

    public NavStartContinuation(d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = 0x80000000 | this.label;
        return NavLog.start(this);
    }
}
