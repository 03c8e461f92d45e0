/*
 * Saved frame for TileRegionManager.removeRegionsExcept, keeping a tile store and a region id
 * between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.mapbox.common.TileStore;

public final class TileStoreRegionContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public TileStore tileStore;
    public String regionId;
    public Object result;
    public int label;

    public TileStoreRegionContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters removeRegionsExcept with two nulls and this frame, after label's sign bit
        // marks the resumption.
        return this.service.removeRegionsExcept(null, null, this);
    }
}
