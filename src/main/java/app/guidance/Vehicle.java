/*
 * Immutable vehicle height, width and weight with value equality, hashing and a readable string;
 * DEFAULT is a shared profile.
 */
package app.guidance;

import app.hash.HashUtil;

/** Vehicle dimensions, with a default profile. */
public final class Vehicle {
    public final double heightM;
    public final double widthM;
    public final double weightT;

    public Vehicle(double heightM, double widthM, double weightT) {
        this.heightM = heightM;
        this.widthM = widthM;
        this.weightT = weightT;
    }

    /**
     * Shared default: 3.40 m high, 2.55 m wide, 19.0 t.
     */
    public static final Vehicle DEFAULT = new Vehicle(3.40, 2.55, 19.0);

    public static final VehicleCompanion Companion = new VehicleCompanion();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Vehicle)) {
            return false;
        }

        Vehicle other = (Vehicle) o;
        // Double.compare keeps 0.0 and -0.0 apart and treats NaN as equal to NaN, matching the
        // hash below.
        if (Double.compare(this.heightM, other.heightM) != 0) {
            return false;
        }

        if (Double.compare(this.widthM, other.widthM) != 0) {
            return false;
        }

        return Double.compare(this.weightT, other.weightT) == 0;
    }

    @Override
    public final int hashCode() {
        // Hash chains height, width and weight with multiplier 31, the same fields equals
        // compares.
        int result = Double.hashCode(this.heightM) * 31;
        int combined = HashUtil.combineDoubleHash(this.widthM, result, 31);
        return Double.hashCode(this.weightT) + combined;
    }

    @Override
    public final String toString() {
        // Output reads like Vehicle(heightM=3.4, widthM=2.55, weightT=19.0).
        return "Vehicle(heightM=" + this.heightM + ", widthM=" + this.widthM + ", weightT=" + this.weightT + ")";
    }
}
