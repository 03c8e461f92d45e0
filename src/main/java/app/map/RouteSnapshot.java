/*
 * Read view of a route snapshot: its stops as arrays of doubles, a stale flag and an update time
 * as a long.
 */
package app.map;

import java.util.List;

public interface RouteSnapshot {
    List<double[]> getStops();

    boolean isStale();

    long getUpdatedAt();
}
