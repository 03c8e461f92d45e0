/*
 * Immutable record of an int good, a bias in degrees per second and a millisecond timestamp, with
 * value equality over all three fields. biasDegS is compared with Double.compare, so NaN biases
 * count as equal. The hash folds good and biasDegS with multiplier 31 and then adds atMs's hash.
 */
package app.guidance;

import app.hash.HashUtil;

public final class GyroTrust {
    public final double biasDegS;
    public final int good;
    public final long atMs;

    public GyroTrust(int good, double biasDegS, long atMs) {
        this.good = good;
        this.biasDegS = biasDegS;
        this.atMs = atMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GyroTrust)) {
            return false;
        }
        GyroTrust gyroTrust = (GyroTrust) other;
        return this.good == gyroTrust.good
                && Double.compare(this.biasDegS, gyroTrust.biasDegS) == 0
                && this.atMs == gyroTrust.atMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.atMs) + HashUtil.combineDoubleHash(this.biasDegS, Integer.hashCode(this.good) * 31, 31);
    }

    @Override
    public final String toString() {
        return "GyroTrust(good=" + this.good + ", biasDegS=" + this.biasDegS + ", atMs=" + this.atMs + ")";
    }
}
