/*
 * Records a distance and whether both it and a second distance are at least 3000; pending starts
 * false.
 */
package app.guidance;

public final class DistanceCheck {
    public final double distance;
    public boolean pending;
    public final boolean farAway;

    public DistanceCheck(double distance, double secondDistance) {
        this.distance = distance;
        this.farAway = secondDistance >= 3000.0 && distance >= 3000.0;
    }
}
