/*
 * Deferred Function0 that writes a text note about a gyro restart into the owner's session and
 * returns Unit.
 */
package app.nav.pdr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * Notes a gyro restart in the running session; does nothing without a session.
 */
public final class GyroRestartTask implements Function0 {
    public final TraceHandle owner;
    public final double epochTime;
    public final int epoch;

    public GyroRestartTask(TraceHandle owner, double epochTime, int epoch) {
        this.owner = owner;
        this.epochTime = epochTime;
        this.epoch = epoch;
    }

    @Override
    public final Object invoke() {
        TrackSession session = this.owner.session;
        if (session != null) {
            // The cast drops any fraction of epochTime, so 1234.9 becomes 1234; null is passed as
            // the note's middle argument.
            session.note("gyro restarted (epoch " + this.epoch + "): the yaw series is stitched, the turn while it was off is lost", null, (long) this.epochTime);
        }

        return Unit.INSTANCE;
    }
}
