/*
 * Collects pairs of lists. For each emission, it asks the map for its style, passing a TurnGroup
 * built from both lists, the enabled flag and the stored density.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import java.util.List;

import app.guidance.DevConstants;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MapStyleListCollector implements FlowCollector {
    public final MapView mapView;
    public final boolean enabled;
    public final p3.c_2 density;

    public MapStyleListCollector(MapView mapView, boolean enabled, p3.c_2 density) {
        this.mapView = mapView;
        this.enabled = enabled;
        this.density = density;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The emission must be a kotlin.Pair whose two components are Lists; other values fail the
        // casts.
        kotlin.Pair pair = (kotlin.Pair) obj;
        List first = (List) pair.getFirst();
        List second = (List) pair.getSecond();
        int devValue = DevConstants.value;
        this.mapView.getMapboxMap().getStyle(new TurnGroup(first, second, this.enabled, density));
        return Unit.INSTANCE;
    }
}
