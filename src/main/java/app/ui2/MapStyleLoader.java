/*
 * Coroutine step that reloads the map style when the requested night or traffic flag differs from
 * the values kept in two mutable states. It records the new flags in those states and then asks
 * the map to load the night or day navigation style. A RouteStyleLoadedListener built from the
 * traffic flag, view model, map view, color scheme and density receives the loaded style.
 */
package app.ui2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import com.mapbox.maps.MapView;

import androidx.compose.ui.unit.Density;
import app.drive.DriveViewModel;
import app.map.ColorScheme;
import app.widget2.WidgetSupport;

public final class MapStyleLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean night;
    public final MapView mapView;
    public final MutableState nightState;
    public final DriveViewModel store;
    public final ColorScheme scope;
    public final MutableState trafficState;
    public final Density repository;
    public final boolean traffic;

    public MapStyleLoader(boolean z, boolean z2, MapView mapView, MutableState mutableState, MutableState mutableState2, DriveViewModel driveViewModel, ColorScheme colorScheme, Density repository, Continuation continuation) {
        super(2, continuation);
        this.night = z;
        this.traffic = z2;
        this.mapView = mapView;
        this.nightState = mutableState;
        this.trafficState = mutableState2;
        this.store = driveViewModel;
        this.scope = colorScheme;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance is made through create and run at once with Unit as the resume value,
        // and Unit is returned whatever invokeSuspend returns.
        MapStyleLoader loader = (MapStyleLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value is passed to WidgetSupport.throwIfFailure before any state is read or
        // written.
        WidgetSupport.throwIfFailure(obj);
        MutableState mutableState = this.nightState;
        // Both flags must match the stored states to skip. For example, night true and traffic
        // false, with stored values true and false, returns early, while a stored traffic of true
        // goes on to reload.
        if (this.night == ((Boolean) mutableState.getValue()).booleanValue()) {
            MutableState mutableState2 = this.trafficState;
            if (this.traffic == ((Boolean) mutableState2.getValue()).booleanValue()) {
                return Unit.INSTANCE;
            }
        }
        // The states are written before loadStyle, so a later run with the same flags takes the
        // early return.
        mutableState.setValue(Boolean.valueOf(this.night));
        this.trafficState.setValue(Boolean.valueOf(this.traffic));
        // The night flag chooses between the night and day navigation style URIs, and the same
        // traffic value just stored is handed to the listener.
        this.mapView.getMapboxMap().loadStyle(this.night ? "mapbox://styles/mapbox/navigation-night-v1" : "mapbox://styles/mapbox/navigation-day-v1", new RouteStyleLoadedListener(this.traffic, this.store, this.mapView, this.scope, this.repository));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies every captured value into the new instance; only the continuation changes.
        return new MapStyleLoader(this.night, this.traffic, this.mapView, this.nightState, this.trafficState, this.store, this.scope, this.repository, continuation);
    }
}
