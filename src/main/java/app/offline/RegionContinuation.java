/*
 * Saved frame for TurnoPrefetcher.runClipSet, keeping a WorkerJob, a saved index, a region
 * descriptor, a view manager and a LazyLongCache across suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.drive.WorkerJob;

import app.session2.LazyLongCache;

import app.ui.ViewManager;

import app.region.RegionDescriptor;

public final class RegionContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public WorkerJob region;
    public int savedIndex;
    public RegionDescriptor descriptor;
    public ViewManager manager;
    public LazyLongCache store;
    public Object result;
    public int label;

    public RegionContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // After the sign bit marks the resumption, runClipSet is re-entered with null for its
        // three ordinary parameters and this frame last.
        return this.service.runClipSet(null, null, null, this);
    }
}
