/*
 * Deferred Function0 that records the flag as the second field of a FlagSample in the owner's
 * session, with the first field null and the long timestamp widened to double. It does nothing
 * when there is no session.
 */
package app.nav.pdr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


public final class TimestampReportTask implements Function0 {
    public final TraceHandle owner;
    public final long timestamp;
    public final boolean flag;

    public TimestampReportTask(TraceHandle owner, long timestamp, boolean flag) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        TrackSession session = this.owner.session;
        if (session != null) {
            session.insertSample(new FlagSample((double) this.timestamp, (Boolean) null, this.flag));
        }

        return Unit.INSTANCE;
    }
}
