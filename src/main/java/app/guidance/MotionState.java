/*
 * Immutable snapshot of motion readings: three flags, four doubles, a cluster count and a relock
 * flag, with value equality, hashing and a compact string form.
 */
package app.guidance;

import app.hash.HashUtil;
import app.util.CommonUtils;

/**
 * Motion state snapshot.
 */
public final class MotionState {

    public final boolean ready;

    public final boolean locked;

    public final boolean multimodal;

    public final double speed;

    public final double velocity;

    public final double lateral;

    public final double mass;

    public final int clusters;

    public final boolean relocked;

    /**
     * All nine values are positional; speed and velocity are adjacent doubles, so swapping them
     * compiles without complaint.
     */
    public MotionState(boolean ready, boolean locked, boolean multimodal,
                       double speed, double velocity, double lateral,
                       double mass, int clusters, boolean relocked) {
        this.ready = ready;
        this.locked = locked;
        this.multimodal = multimodal;
        this.speed = speed;
        this.velocity = velocity;
        this.lateral = lateral;
        this.mass = mass;
        this.clusters = clusters;
        this.relocked = relocked;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MotionState)) return false;
        MotionState that = (MotionState) o;
        // Doubles go through Double.compare, so NaN readings equal each other and 0.0 differs from
        // -0.0, matching the hash.
        return ready == that.ready
                && locked == that.locked
                && multimodal == that.multimodal
                && Double.compare(speed, that.speed) == 0
                && Double.compare(velocity, that.velocity) == 0
                && Double.compare(lateral, that.lateral) == 0
                && Double.compare(mass, that.mass) == 0
                && clusters == that.clusters
                && relocked == that.relocked;
    }

    @Override
    public final int hashCode() {
        // Hash chains the fields with multiplier 31 in declaration order: the three flags, the
        // four doubles, clusters, then relocked.
        int h = CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(Boolean.hashCode(ready) * 31, 31, locked), 31, multimodal);
        h = HashUtil.combineDoubleHash(speed, h, 31);
        h = HashUtil.combineDoubleHash(velocity, h, 31);
        h = HashUtil.combineDoubleHash(lateral, h, 31);
        h = HashUtil.combineDoubleHash(mass, h, 31);
        h = CommonUtils.combineIntHash(clusters, h, 31);
        return Boolean.hashCode(relocked) + h;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("State(ready=");
        sb.append(ready);
        sb.append(", locked=");
        sb.append(locked);
        sb.append(", multimodal=");
        sb.append(multimodal);
        // Speed and velocity print under the short labels s and v.
        sb.append(", s=");
        sb.append(speed);
        // Writes the velocity label and value, then the lateral label that the next append
        // completes.
        CommonUtils.appendDoubleField(sb, ", v=", velocity, ", lateral=");
        sb.append(lateral);
        CommonUtils.appendDoubleField(sb, ", mass=", mass, ", clusters=");
        // Output reads like State(ready=true, locked=true, multimodal=false, s=1.5, v=1.4,
        // lateral=0.2, mass=0.9, clusters=1, relocked=false).
        return sb.append(clusters).append(", relocked=").append(relocked).append(")").toString();
    }
}
