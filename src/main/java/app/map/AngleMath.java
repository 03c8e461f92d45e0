package app.map;

/** Distance and speed projection under braking, plus angle wrapping. */
public final class AngleMath {

    /**
     * Distance covered over elapsed at the given speed. When elapsed exceeds 4.0
     * and accel is negative, speed is held for the first 4.0, then drops with
     * accel (not below zero) for at most 10.0; whatever speed remains after that
     * is held for the rest of elapsed.
     */
    public static double decelDistance(double elapsed, double speed, double accel) {
        // Below 4.0, or without braking, distance is plain speed times elapsed.
        if (elapsed <= 4.0 || accel >= 0) return elapsed * speed;
        double dt = elapsed - 4.0;
        double dtCap = Math.min(dt, 10.0);
        // Braking stops counting once speed reaches zero, so the quadratic term never pulls
        // distance back. Example: elapsed 10, speed 20, accel -5 gives dt 6, decelTime 4, residual
        // 0, and a distance of 80 + 80 - 40 = 120.
        double decelTime = Math.min(dtCap, speed / -accel);
        double residual = Math.max(0.0, speed + accel * dtCap);
        return 4.0 * speed + speed * decelTime + 0.5 * accel * decelTime * decelTime
                + (dt - dtCap) * residual;
    }

    /**
     * Speed reached after elapsed under the same model as [decelDistance]:
     * unchanged up to 4.0 or when not braking, otherwise reduced by accel over
     * at most 10.0 and never below zero.
     */
    public static double speedAfterDecel(double elapsed, double speed, double accel) {
        if (elapsed <= 4.0 || accel >= 0) return speed;
        double dt = elapsed - 4.0;
        double dtCap = Math.min(dt, 10.0);
        return Math.max(0.0, speed + accel * dtCap);
    }

    /**
     * Exp-decay fraction: `1 - exp(-dist/scale)`. At dist == scale it is about 0.63.
     */
    public static double expDecay(double dist, double scale) {
        return 1 - Math.exp(-dist / scale);
    }

    /** Map any angle to [0, 360). */
    public static double wrap360(double angle) {
        // Java's % keeps the dividend's sign, hence the second pass. For example, -90 becomes 270.
        return ((angle % 360.0) + 360.0) % 360.0;
    }

    /** Map any angle to [-180, 180). */
    public static double wrapSigned180(double angle) {
        // Example: 190 gives 730 % 360 = 10, so -170. An input of 180 maps to -180.
        return ((angle % 360.0) + 540.0) % 360.0 - 180.0;
    }

}
