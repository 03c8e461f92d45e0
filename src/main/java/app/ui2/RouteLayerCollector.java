/*
 * Each emitted value is cast to a List and passed, with the constant 3, to a com.mapbox.maps.a_2
 * callback given to getStyle on the captured MapView's map.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import java.util.List;

public final class RouteLayerCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final MapView $mapView;

    public RouteLayerCollector(MapView mapView) {
        this.$mapView = mapView;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        List list = (List) obj;
        $mapView.getMapboxMap().getStyle(new com.mapbox.maps.a_2(3, list));
        return u8.a0_2.a;
    }
}
