/*
 * Deferred Function0 that writes into the owner's session at one timestamp. It always adds a
 * FlagSample with the flag as its first field and the second left null, and adds a ScaleSample
 * only when a value is set.
 */
package app.nav.pdr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * Inserts the flag and, when present, the value beside it into the running session.
 */
public final class FlagReportTask implements Function0 {
    public final TraceHandle owner;
    public final double timestamp;
    public final boolean flag;
    public final Double value;

    public FlagReportTask(TraceHandle owner, double timestamp, boolean flag, Double value) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        TrackSession session = this.owner.session;
        // The session is read when the task runs, so a task that runs after the session has ended
        // writes nothing.
        if (session != null) {
            boolean flag = this.flag;
            double timeSeconds = this.timestamp;
            session.insertSample(new FlagSample(timeSeconds, flag, (Boolean) null));

            Double value = this.value;
            if (value != null) {
                double score = value;
                session.insertSample(new ScaleSample(timeSeconds, score));
            }
        }

        return Unit.INSTANCE;
    }

}
