/*
 * Collects pairs of a float and a RouteData. When the route data is non-null and the float lies
 * strictly between 0 and 1, it asks the MapView's map for its style and passes a ZoomOnStyleLoaded
 * built from the float.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import it.arriva.pilot.data.RouteData;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class RouteEventCollector implements FlowCollector {
    public final MapView $mapView;

    public RouteEventCollector(MapView mapView) {
        this.$mapView = mapView;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        kotlin.Pair keyValue = (kotlin.Pair) obj;
        float floatValue = ((Number) keyValue.getFirst()).floatValue();
        RouteData routeData = (RouteData) keyValue.getSecond();
        Unit unit = Unit.INSTANCE;
        // For example, (0.5, data) reaches the map, while (0.0, data), (1.0, data) and (0.5, null)
        // all return Unit without touching it.
        if (routeData == null || !(floatValue <= 0.0f || floatValue >= 1.0f)) {
            return unit;
        }
        this.$mapView.getMapboxMap().getStyle(new ZoomOnStyleLoaded(floatValue));
        return unit;
    }
}
