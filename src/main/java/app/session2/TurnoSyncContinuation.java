/*
 * Continuation for TurnoSync.syncTurno, with fields that can hold the contexts, the lock, the
 * store, keys, preferences, partial results, the fetched Turno, revision data and counters between
 * steps. On resume it stores the result, sets the sign bit of label and calls syncTurno(null,
 * false, this). The original arguments are not passed again, so they must be read back from these
 * fields.
 */
package app.session2;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;
import android.content.SharedPreferences;

import it.arriva.pilot.data.Store;
import it.arriva.pilot.data.Turno;
import it.arriva.pilot.data.TurnoRevInfo;

public final class TurnoSyncContinuation extends ContinuationImpl {
    public Context context;
    public Mutex lockResult;
    public Context appContext;
    public Store store;
    public String sessionKey;
    public String pending;
    public SharedPreferences prefs;
    public Object turnoResult;
    public String turnoKey;
    public Object revResult;
    public TurnoRevInfo revInfo;
    public String revision;
    public Object fetchResult;
    public Turno turno;
    public boolean changed;
    public int retries;
    public int region;
    public int version;
    public int attempt;
    public Object result;
    public int label;
    public final TurnoSync this$0;

    public TurnoSyncContinuation(TurnoSync turnoSync, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.this$0 = turnoSync;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncTurno(null, false, this);
    }
}
