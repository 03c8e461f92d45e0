/*
 * Collects emitted lists. For each one, it asks the map for its style with a
 * MapStyleLoadedListener holding that list and the enabled flag.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MapStyleCollector implements FlowCollector {
    public final MapView mapView;
    public final boolean enabled;

    public MapStyleCollector(MapView mapView, boolean enabled) {
        this.mapView = mapView;
        this.enabled = enabled;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // An emitted value that is not a List throws ClassCastException here.
        List predicates = (List) obj;
        mapView.getMapboxMap().getStyle(new MapStyleLoadedListener(predicates, enabled));
        return Unit.INSTANCE;
    }
}
