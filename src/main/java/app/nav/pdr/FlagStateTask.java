/*
 * Deferred Function0 that records the flag as the first field of a FlagSample in the owner's
 * session, with the second field null, and always returns Unit.
 */
package app.nav.pdr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * Inserts the flag into the running session; does nothing without a session.
 */
public final class FlagStateTask implements Function0 {
    public final TraceHandle owner;
    public final double timestamp;
    public final boolean flag;

    public FlagStateTask(TraceHandle owner, double timestamp, boolean flag) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // The session is read at run time, not when the task is built.
        TrackSession session = this.owner.session;
        if (session != null) {
            boolean flag = this.flag;
            double timeSeconds = this.timestamp;
            session.insertSample(new FlagSample(timeSeconds, flag, (Boolean) null));
        }

        return Unit.INSTANCE;
    }
}
