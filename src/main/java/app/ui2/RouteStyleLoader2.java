/*
 * Runs as a coroutine body that, when the current map UI state holds a route, asks the MapView's
 * map for its style. It hands a StyleLoadedCallback2 the route, the style loader, the animation
 * flag and the state holder. create copies the captured values with a new continuation, and invoke
 * builds that copy and runs its invokeSuspend directly. invokeSuspend returns Unit on both paths
 * without suspending.
 */
package app.ui2;

import com.mapbox.maps.MapView;

import it.arriva.pilot.data.RouteData;
import app.drive.MapUiState;

public final class RouteStyleLoader2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final MapView $mapView;
    public final b1.k1_2 $mapState;
    public final p3.c_2 styleLoader;
    public final boolean $animated;

    public RouteStyleLoader2(MapView mapView, b1.k1_2 mutableState, p3.c_2 styleLoader, boolean z, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$mapView = mapView;
        this.$mapState = mutableState;
        this.styleLoader = styleLoader;
        this.$animated = z;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object o, kotlin.coroutines.Continuation continuation) {
        p3.c_2 styleLoader = this.styleLoader;
        boolean animated = this.$animated;
        return new RouteStyleLoader2($mapView, $mapState, styleLoader, animated, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RouteStyleLoader2 loader = (RouteStyleLoader2) create((kotlinx.coroutines.CoroutineScope) o, (kotlin.coroutines.Continuation) o1);
        kotlin.Unit unit = u8.a0_2.a;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        z8.a_2 coroutineSingletons = z8.a_2.COROUTINE_SUSPENDED;
        t6.j0_2.K($result);
        b1.k1_2 mapState = this.$mapState;
        RouteData route = ((MapUiState) mapState.getValue()).routeState.route;
        kotlin.Unit unit = u8.a0_2.a;
        // With no route there is no style request. The state is read once per run, so a route set
        // later needs another run.
        if (route == null) {
            return unit;
        }
        $mapView.getMapboxMap().getStyle(new StyleLoadedCallback2(route, styleLoader, $animated, mapState));
        return unit;
    }
}
