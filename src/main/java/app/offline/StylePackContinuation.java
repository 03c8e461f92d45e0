/*
 * Saved frame for TurnoPrefetcher.prepareVoice, holding a style pack, a layer list, a style URI,
 * loop counters, a done flag and an iterator between suspension points.
 */
package app.offline;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.mapbox.maps.StylePack;

import java.util.Iterator;
import java.util.List;

public final class StylePackContinuation extends ContinuationImpl {
    public final TurnoPrefetcher service;
    public StylePack pack;
    public List layers;
    public String styleUri;
    public int size;
    public int attempt;
    public boolean done;
    public Iterator iterator;
    public Object result;
    public int index;
    public int label;

    public StylePackContinuation(TurnoPrefetcher turnoPrefetcher, ContinuationImpl continuation) {
        super(continuation);
        this.service = turnoPrefetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters prepareVoice with null and this frame once label carries the resumption bit.
        return this.service.prepareVoice(null, this);
    }
}
