/*
 * Saved frame for TurnoPrefetcher.runPlan, keeping a list of Turno values and the current Turno
 * between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import it.arriva.pilot.data.Turno;

import java.util.List;

public final class TurnoContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public List turnos;
    public Turno turno;
    public Object result;
    public int label;

    public TurnoContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters runPlan with two nulls and this frame once label is flagged as resumed.
        return this.service.runPlan(null, null, this);
    }
}
