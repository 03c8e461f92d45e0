/*
 * Immutable record of foreground bookkeeping: a boot value, three millisecond counters and a
 * timedOut flag. It has value equality, a field-by-field hash and a readable toString.
 */
package app.session2;

import app.util.CommonUtils;

public final class FgState {
    public final int boot;
    public final long openMs;
    public final long startMs;
    public final boolean timedOut;
    public final long usedMs;

    public FgState(int i, long j, long j2, long j3, boolean z) {
        this.boot = i;
        this.usedMs = j;
        this.startMs = j2;
        this.openMs = j3;
        this.timedOut = z;
    }

    // A field whose bit is set in mask keeps its current value; otherwise it takes the argument, and timedOut becomes true.
    public static FgState copy(FgState state, int i, long j, long j2, long j3, int mask) {
        // Example: copy(s, 5, 100, 0, 0, 0x1C) keeps startMs, openMs and timedOut from s and takes
        // boot 5 and usedMs 100. With mask 0, every field comes from the arguments and timedOut is
        // set to true.
        int boot = (mask & 1) != 0 ? state.boot : i;
        long usedMs = (mask & 2) != 0 ? state.usedMs : j;
        long startMs = (mask & 4) != 0 ? state.startMs : j2;
        long openMs = (mask & 8) != 0 ? state.openMs : j3;
        // timedOut has no argument of its own, so copy can only keep it or force it to true; it
        // can never clear it.
        boolean timedOut = (mask & 0x10) != 0 ? state.timedOut : true;
        return new FgState(boot, usedMs, startMs, openMs, timedOut);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FgState)) {
            return false;
        }
        FgState fgState = (FgState) obj;
        return this.boot == fgState.boot && this.usedMs == fgState.usedMs && this.startMs == fgState.startMs && this.openMs == fgState.openMs && this.timedOut == fgState.timedOut;
    }

    public final int hashCode() {
        int f = CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(Integer.hashCode(this.boot) * 31, 31, this.usedMs), 31, this.startMs), 31, this.openMs);
        return Boolean.hashCode(this.timedOut) + f;
    }

    public final String toString() {
        return "Fg(boot=" + this.boot + ", usedMs=" + this.usedMs + ", startMs=" + this.startMs + ", openMs=" + this.openMs + ", timedOut=" + this.timedOut + ")";
    }
}
