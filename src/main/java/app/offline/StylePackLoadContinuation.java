/*
 * Saved frame for TileRegionManager.ensureStylePacks, keeping the offline manager, store, a
 * callback, a timestamp, the style URI and its layers, the load options, counters and an iterator
 * across suspension points.
 */
package app.offline;



import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import com.mapbox.maps.OfflineManager;
import com.mapbox.maps.StylePackLoadOptions;

import it.arriva.pilot.data.Store;

import java.util.Iterator;
import java.util.List;

public final class StylePackLoadContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public OfflineManager offlineManager;
    public Store store;
    public Function1 region;
    public long timestamp;
    public String styleUri;
    public List layers;
    public StylePackLoadOptions loadOptions;
    public int count;
    public int index;
    public Iterator iterator;
    public Object result;
    public int label;

    public StylePackLoadContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // After the sign bit on label marks the resumption, ensureStylePacks is called again with
        // null for its three ordinary parameters and this frame as the last argument.
        return this.service.ensureStylePacks(null, null, null, this);
    }
}
