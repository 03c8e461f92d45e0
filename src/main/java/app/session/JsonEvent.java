/*
 * A context element that runs each block passed to A through a b1.f_2 mutex and lets callers
 * cancel a stored job under a lock. fold, get, minusKey and plus give single-element context
 * behaviour; the last three use w0.g_2 helpers.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class JsonEvent implements b1.c1_2 {
    public final ApproachTracker supplier;
    public final b1.f_2 mutex;
    public final Object lock;
    public u9.k job;
    public int retries;
    public final CoroutineScope scope;
    public long lastRun;

    public JsonEvent(DeadlineScope scope) {
        super();
        // Kind 0 makes supplier return System.nanoTime on each call.
        ApproachTracker supplier = new ApproachTracker(0);
        this.scope = scope;
        this.supplier = supplier;
        this.mutex = new b1.f_2(new a6.d_2(16, this));
        this.lock = new Object();
        // retries starts at 5, and nothing in this class changes it.
        this.retries = 5;
    }

    @Override
    public final Object A(Function1 function1, Continuation continuation) {
        return mutex.A(function1, continuation);
    }

    public final void cancelJob() {
        // Reading job under lock orders this cancel against other code that uses the same lock. If
        // no job is stored, nothing happens.
        synchronized(lock) {
            u9.k c = job;
            if(c != null){
                c.k(null);
            }
        }
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return w0.g_2.b(this, key);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return w0.g_2.d(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return w0.g_2.g(this, context);
    }
}
