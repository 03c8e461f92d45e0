/*
 * normalize360 maps finite degrees into [0, 360), so -30 becomes 330; wrap180 maps them into
 * [-180, 180), so 190 becomes -170.
 */
package app.guidance;

public final class Angles {
    public static double normalize360(double degrees) {
        return (((degrees % 360.0d) + 360.0d) % 360.0d);
    }

    public static double wrap180(double degrees) {
        return (((degrees % 360.0d) + 540.0d) % 360.0d) - 180.0d;
    }
}
