/*
 * Mutable RouteSnapshot whose fields are all volatile, so a write on one thread is visible to
 * later reads on another. The three getters return stops, stale and updatedAt directly.
 */
package app.map;

import java.util.List;

public final class RouteSnapshotState implements RouteSnapshot {
    public volatile long lastRequestTime;
    public volatile double latitude = -1.0;
    public volatile double longitude = -1.0;
    public volatile double maxDistance = -999.0;
    public volatile double minDistance = -999.0;
    public volatile int retryCount;
    public volatile boolean stale;
    /**
     * Starts as the empty list. getStops casts whatever is stored here to List.
     */
    public volatile Object stops = kotlin.collections.CollectionsKt.emptyList();
    public volatile long updatedAt;

    @Override
    public final List getStops() {
        // A stored value that is not a List makes this cast throw ClassCastException. Element
        // types are not checked here.
        return (List) this.stops;
    }

    @Override
    public final boolean isStale() {
        return this.stale;
    }

    @Override
    public final long getUpdatedAt() {
        return this.updatedAt;
    }
}
