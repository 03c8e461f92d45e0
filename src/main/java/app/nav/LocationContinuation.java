/*
 * Continuation frame for the suspend function NavFlowCollector.emitShownAfterDelay. On resume it
 * stores the result and sets the sign bit of state, the usual coroutine mark that tells the
 * function it is being resumed. It then re-enters that function with this frame.
 */
package app.nav;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.drive.NavFlowCollector;
import app.ui.compose3.d_2;

public final class LocationContinuation extends ContinuationImpl {
    public Object result;
    public final NavFlowCollector source;
    public int state;

    public LocationContinuation(NavFlowCollector collector, d_2 completion) {
        super(completion);
        this.source = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state = 0x80000000 | this.state;
        return this.source.emitShownAfterDelay(null, this);
    }
}
