/*
 * Saved frame for TileRegionManager.runHousekeeping, holding only the resume value and the label.
 */
package app.offline;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class ResumeContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public Object result;
    public int label;

    public ResumeContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit set on label marks the resumption; runHousekeeping is then re-entered with
        // null and this frame.
        return this.service.runHousekeeping(null, this);
    }
}
