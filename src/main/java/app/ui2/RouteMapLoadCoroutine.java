/*
 * Runs once as a coroutine body to hand the current route to the map. It reads MapUiState from
 * routeState and, when a route is present, asks the MapView's map for its style. The request
 * carries a StyleLoadedListener2 holding the route, colour scheme, density, view model, map view
 * and placeState. The body never suspends and returns Unit on every path.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import com.mapbox.maps.MapView;

import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.map.ColorScheme;
import app.widget2.WidgetSupport;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import it.arriva.pilot.data.RouteData;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.unit.Density;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class RouteMapLoadCoroutine extends SuspendLambda implements Function2 {

    public final MapView mapView;

    public final MutableState routeState;

    public final ColorScheme repository;

    public final Density navigator;

    public final DriveViewModel appState;

    public final MutableState placeState;

    public RouteMapLoadCoroutine(MapView mapView, MutableState routeState, ColorScheme colorScheme, Density density, DriveViewModel driveViewModel, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.mapView = mapView;
        this.routeState = routeState;
        this.repository = colorScheme;
        this.navigator = density;
        this.appState = driveViewModel;
        this.placeState = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies every captured field into a fresh instance bound to the new continuation, so each
        // run starts from its own state.
        return new RouteMapLoadCoroutine(this.mapView, this.routeState, this.repository, this.navigator, this.appState, this.placeState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh copy through create and runs its body at once, with Unit as the
        // resume value.
        RouteMapLoadCoroutine coroutine = (RouteMapLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        WidgetSupport.throwIfFailure(obj);
        // Read when the body runs, so the route is the one current at launch; later changes do not
        // reach the listener created below.
        MapUiState mapUiState = (MapUiState) this.routeState.getValue();
        Unit unit = Unit.INSTANCE;
        RouteData route = mapUiState.state.route;
        // No route means no style request and no listener.
        if (route == null) {
            return unit;
        }
        this.mapView.getMapboxMap().getStyle(new StyleLoadedListener2(route, this.repository, this.navigator, this.appState, this.mapView, this.placeState));
        return unit;
    }
}
