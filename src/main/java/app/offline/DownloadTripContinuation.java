/*
 * Saved frame for TileRegionManager.downloadTrip, holding the values that method needs across
 * suspension points: plans, tile store, store and offline manager, loop counters and retries,
 * timing values, style and region identifiers, geometries, clip data and the progress callback.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import com.mapbox.bindgen.Value;
import com.mapbox.common.TileStore;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.OfflineManager;


import it.arriva.pilot.data.Store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DownloadTripContinuation extends ContinuationImpl {
    public final TileRegionManager service;
    public List plans;
    public Serializable snapshot;
    public String trnId;
    public TileStore tileStore;
    public Store store;
    public OfflineManager offlineManager;
    public int index;
    public int done;
    public int total;
    public Object cursor;
    public Object current;
    public int pass;
    public Object result;
    public Object pendingPlans;
    public int retries;
    public Polygon polygon;
    public long deadline;
    public long startedAt;
    public long budgetMs;
    public String styleUri;
    public String regionId;
    public Value options;
    public double[] boundary;
    public Geometry tripGeometry;
    public Geometry clipGeometry;
    public Geometry geometry;
    public int label;
    public float density;
    public Function1 onProgress;
    public ArrayList clips;
    public long elapsed;
    public String clipName;
    public Value clipOptions;
    public Object lastResult;
    public int count;
    public int attempt;
    public int size;

    public DownloadTripContinuation(TileRegionManager tileRegionManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = tileRegionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resumed, while the low bits of label keep their earlier
        // value.
        this.label |= Integer.MIN_VALUE;
        // The ordinary parameters are passed as null, 0L and 0.0f with this frame as the last
        // argument, and whatever downloadTrip returns goes straight back to the caller.
        return this.service.downloadTrip(null, null, 0L, null, 0.0f, null, this);
    }
}
