/*
 * Saved frame for TurnoPrefetcher.runCycle, holding the Turno, a deadline, started and finished
 * flags, a tile list and a callback between suspension points.
 */
package app.offline;



import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import it.arriva.pilot.data.Turno;

import java.util.ArrayList;

public final class TurnoCollectContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public Turno turno;
    public Object result;
    public int label;
    public long deadline;
    public boolean finished;
    public ArrayList tiles;
    public boolean started;
    public Function1 region;

    public TurnoCollectContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // runCycle is static, so the service is passed as its first argument, followed by two
        // nulls and this frame.
        return TurnoPrefetcher.runCycle(this.service, null, null, this);
    }
}
