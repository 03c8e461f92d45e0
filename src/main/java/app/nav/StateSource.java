/*
 * Stores the given CompletableDeferred cast to p_2; a deferred of another class throws
 * ClassCastException in the constructor.
 */
package app.nav;

import u9.p_2;
import kotlinx.coroutines.CompletableDeferred;

public final class StateSource implements EstimateSizeContinuation {
    public final p_2 source;

    public StateSource(CompletableDeferred deferred) {
        this.source = (p_2) deferred;
    }
}
