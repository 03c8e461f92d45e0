/*
 * Resets a ride timestamp state by setting lastUpdate to Long.MIN_VALUE and progress to 0. Kind 0
 * returns Boolean.TRUE and any other kind returns Unit.
 */
package app.ui2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;


public final class ResetAction implements Function0 {
    public final int kind;
    public final RideTimestampState timestamp;

    public ResetAction(RideTimestampState rideTimestampState, int i) {
        this.kind = i;
        this.timestamp = rideTimestampState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        RideTimestampState rideTimestampState = this.timestamp;
        switch (i) {
            case 0:
                // Both branches reset the same two fields in the same order; only the returned
                // value differs.
                rideTimestampState.lastUpdate = Long.MIN_VALUE;
                rideTimestampState.progress.setFloatValue(0.0f);
                return Boolean.TRUE;
            default:
                rideTimestampState.lastUpdate = Long.MIN_VALUE;
                rideTimestampState.progress.setFloatValue(0.0f);
                return Unit.INSTANCE;
        }
    }
}
