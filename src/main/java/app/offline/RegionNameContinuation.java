/*
 * Saved frame for TileRegionManager.estimateRegionSize, which keeps a name string between
 * suspension points.
 */
package app.offline;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class RegionNameContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public String name;
    public Object result;
    public int label;

    public RegionNameContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters estimateRegionSize with null for the three ordinary parameters and this frame,
        // after flagging the resumption in label.
        return this.service.estimateRegionSize(null, null, null, this);
    }
}
