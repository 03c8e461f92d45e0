/*
 * Coroutine body that reads the current MapUiState from $routeState and, when it holds route data,
 * asks the Mapbox map of $mapView for its style. The request passes a StyleLoadListener built from
 * the captured colour scheme and the same state holder. invokeSuspend never suspends. create
 * copies the three captured values into a fresh instance for each continuation, and invoke runs
 * that copy with the unit value.
 */
package app.ui2;

import app.drive.MapUiState;
import app.map.ColorScheme;
import com.mapbox.maps.MapView;
import it.arriva.pilot.data.RouteData;

public final class RouteStyleLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MapView $mapView;
    public final androidx.compose.runtime.MutableState $routeState;
    public final ColorScheme $styleLoadedListener;

    public RouteStyleLoader(MapView mapView, androidx.compose.runtime.MutableState routeState, ColorScheme colorScheme, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$mapView = mapView;
        this.$routeState = routeState;
        this.$styleLoadedListener = colorScheme;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new RouteStyleLoader(this.$mapView, this.$routeState, this.$styleLoadedListener, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RouteStyleLoader) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(u8.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        t6.j0_2.K(result);
        androidx.compose.runtime.MutableState routeState = this.$routeState;
        RouteData routeData = ((MapUiState) routeState.getValue()).getRoute().getData();
        // Without route data the coroutine finishes with the unit value, and no listener is
        // registered.
        if (routeData == null) {
            return u8.a0_2.a;
        }
        // The state holder itself is handed to the listener, not the MapUiState read above.
        this.$mapView.getMapboxMap().getStyle(new StyleLoadListener(this.$styleLoadedListener, routeState));
        return u8.a0_2.a;
    }
}
