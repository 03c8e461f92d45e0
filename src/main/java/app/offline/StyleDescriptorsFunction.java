/*
 * Builds tileset descriptors for the navigation day and navigation night styles, one per style and
 * in that order, using the captured OfflineManager with a shared zoom range and pixel ratio. It
 * has the shape of a one-argument suspend lambda, but invoke makes a copy bound to the given
 * continuation and runs the body at once, which never suspends and returns the list.
 */
package app.offline;


import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import app.math.MathUtil;



import com.mapbox.maps.OfflineManager;
import com.mapbox.maps.TilesetDescriptorOptions;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;


import kotlin.collections.CollectionsKt;


public final class StyleDescriptorsFunction extends SuspendLambda implements Function1<Object, Object> {
    public final float pixelRatio;
    public final OfflineManager offlineManager;
    public final int minZoom;
    public final int maxZoom;

    public StyleDescriptorsFunction(OfflineManager manager, int minZoom, int maxZoom, float pixelRatio, Continuation continuation) {
        super(1, continuation);
        this.offlineManager = manager;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new StyleDescriptorsFunction(this.offlineManager, this.minZoom, this.maxZoom, this.pixelRatio, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((StyleDescriptorsFunction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Iterable listOf = MathUtil.listOf(new String[]{"mapbox://styles/mapbox/navigation-day-v1", "mapbox://styles/mapbox/navigation-night-v1"});
        OfflineManager manager = this.offlineManager;
        int min = this.minZoom;
        int max = this.maxZoom;
        float ratio = this.pixelRatio;
        // Presized to the number of styles when the list is a Collection, otherwise to 10.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listOf, 10));
        Iterator it = listOf.iterator();
        while (it.hasNext()) {
            // Zoom levels are narrowed to byte, so values from 0 to 127 pass unchanged while
            // larger ones wrap; for example 14 stays 14, but 200 becomes -56.
            TilesetDescriptorOptions build = new TilesetDescriptorOptions.Builder().styleURI((String) it.next()).minZoom((byte) min).maxZoom((byte) max).pixelRatio(ratio).build();
            arrayList.add(manager.createTilesetDescriptor(build));
        }
        return arrayList;
    }
}
