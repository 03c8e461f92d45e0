package app.nav;

import u9.p_2;
import u9.q_2;

public final class StateSource implements EstimateSizeContinuation {
    public final p_2 source;

    public StateSource(q_2 deferred) {
        // The deferred is held by reference, so no copy is made.
        this.source = deferred;
    }
}
