package app.session;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/** The parent's context plus a deadline. `startTimeout` arms a watch job for the given duration
 *  when no earlier deadline is pending, replacing and cancelling the previous watch job;
 *  `remainingTime` reports the time left until the deadline, or the unbounded value when none is set. */
public final class DeadlineScope implements CoroutineScope {
    /**
     * Fields are public and final, so collaborators read them directly. The watch job is shared
     * through the job reference given at construction.
     */
    public final CoroutineScope parent;
    public final com.mapbox.maps.module.telemetry.a_2 telemetry;   // time source, handed to the watch job
    public final CoroutineScope scope;
    public final Function2 token;
    public final AtomicReference job;
    /**
     * Holds the absolute deadline in wall-clock milliseconds, or null while no deadline is
     * pending.
     */
    public final AtomicReference deadline = new AtomicReference<>(null);

    public DeadlineScope(CoroutineScope parent,
                  com.mapbox.maps.module.telemetry.a_2 telemetry,
                  CoroutineScope scope,
                  Function2 token,
                  AtomicReference job) {
        this.parent = parent;
        this.telemetry = telemetry;
        this.scope = scope;
        this.token = token;
        this.job = job;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return parent.getCoroutineContext();
    }

    public final long remainingTime() {
        Long deadlineAt = (Long) deadline.get();
        if (deadlineAt != null) {
            // Goes negative once the deadline has passed.
            long remaining = deadlineAt.longValue() - System.currentTimeMillis();
            com.google.android.gms.common.h_2 unit = s9.a_2.e;
            return s9.e_2.l(remaining, s9.c_2.MILLISECONDS);
        }
        com.google.android.gms.common.h_2 unit = s9.a_2.e;
        return s9.a_2.f;
    }

    public final void startTimeout(long timeout) {
        // A non-positive duration cancels the scope at once, using the hash of token, and arms no
        // watch job.
        if (s9.a_2.d(timeout) <= 0L) {
            u9.b0_2.i(scope, new SessionTimeoutException("Timed out immediately", token.hashCode()));
            return;
        }
        // A new deadline is set only when the pending one leaves at least this much time, so a
        // later deadline never replaces an earlier one.
        if (s9.a_2.c(remainingTime(), timeout) >= 0) {
            long startedAt = System.currentTimeMillis();
            // Example: if d(timeout) gives 5000 at startedAt 1000, the deadline is 6000.
            deadline.set(Long.valueOf(s9.a_2.d(timeout) + startedAt));
            Job watch = u9.b0_2.y(scope, null, null, new c5.l_2(this, telemetry, scope, token, null, 7, false), 3);
            // The atomic swap keeps exactly one watch job referenced. The replaced job is
            // cancelled only after the new one is stored.
            Job previous = (Job) job.getAndSet(watch);
            if (previous != null) {
                previous.cancel(null);
            }
        }
    }
}
