/*
 * Each emitted List is passed with the captured ColorScheme to a new StyleLoadListener handed to
 * getStyle on the MapView's map. emit returns right away without suspending and leaves the work to
 * that listener.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import java.util.List;

import app.map.ColorScheme;

public final class RouteLineCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final MapView $mapView;
    public final ColorScheme $colorScheme;

    public RouteLineCollector(MapView mapView, ColorScheme colorScheme) {
        this.$mapView = mapView;
        this.$colorScheme = colorScheme;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        List list = (List) obj;
        $mapView.getMapboxMap().getStyle(new StyleLoadListener(list, $colorScheme));
        return u8.a0_2.a;
    }
}
