/*
 * Saved frame for TileRegionManager.removeStaleRegions, keeping a tile store, a URL and a region
 * id between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.mapbox.common.TileStore;

public final class TileStoreContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public TileStore tileStore;
    public String url;
    public String regionId;
    public Object result;
    public int label;

    public TileStoreContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters removeStaleRegions with three nulls and this frame, after label is flagged as
        // resumed by its sign bit.
        return this.service.removeStaleRegions(null, null, null, this);
    }
}
