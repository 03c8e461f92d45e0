/*
 * Saved frame for TurnoPrefetcher.fetchLines, keeping a TurnoRun, a name, and start and end times
 * between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.data.TurnoRun;

public final class TurnoRunContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public TurnoRun turnoRun;
    public String name;
    public long startTime;
    public long endTime;
    public Object result;
    public int label;

    public TurnoRunContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // With the resumption bit set on label, fetchLines is re-entered taking this frame as its
        // only argument.
        return this.service.fetchLines(this);
    }
}
