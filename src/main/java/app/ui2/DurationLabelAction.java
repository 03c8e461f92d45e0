/*
 * Builds a time label for one of three summary totals. The current progress float from the ride
 * timestamp state goes through motion.count, scales the chosen total, is rounded by motion and is
 * passed to Day110.hm.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import app.hash.HashUtil;
import it.arriva.pilot.data.Day110;

public final class DurationLabelAction implements Function0 {
    public final int kind;
    public final Day110.Motion motion;
    public final Day110.Summary summary;
    public final RideTimestampState timestamp;

    public DurationLabelAction(int i, Day110.Motion motion, Day110.Summary summary, RideTimestampState rideTimestampState) {
        this.kind = i;
        this.motion = motion;
        this.summary = summary;
        this.timestamp = rideTimestampState;
    }

    @Override
    public final Object invoke() {
        // Kind picks both the summary field and the second argument to count: 0 gives drive
        // minutes with 1, 1 gives span minutes with 2, and any other kind gives pause minutes with
        // 3.
        switch (this.kind) {
            case 0: {
                Day110 day110 = Day110.INSTANCE;
                float driveMin = this.summary.getDriveMin();
                float progress = this.timestamp.progress.getFloatValue();
                Day110.Motion motion = this.motion;
                // progress is read on each invoke, so the label follows the state's latest value.
                return day110.hm(motion.round(motion.count(progress, 1) * driveMin));
            }
            case 1: {
                Day110 day110 = Day110.INSTANCE;
                float spanMin = this.summary.getSpanMin();
                float progress2 = this.timestamp.progress.getFloatValue();
                Day110.Motion motion = this.motion;
                // Only the span label gets the " in tutto" suffix, appended to the formatted value
                // through HashUtil.concat.
                return HashUtil.concat(day110.hm(motion.round(motion.count(progress2, 2) * spanMin)), " in tutto");
            }
            default: {
                Day110 day110 = Day110.INSTANCE;
                float pauseMin = this.summary.getPauseMin();
                float progress3 = this.timestamp.progress.getFloatValue();
                Day110.Motion motion = this.motion;
                return day110.hm(motion.round(motion.count(progress3, 3) * pauseMin));
            }
        }
    }
}
