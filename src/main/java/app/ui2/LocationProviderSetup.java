/*
 * A coroutine body that configures the Mapbox location component of one MapView. It first updates
 * the component's settings with a ComposeLambda(7), then installs the given location provider.
 * invoke makes a fresh copy through create, runs it once and returns Unit.
 */
package app.ui2;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;

import app.map.LocationConsumerHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LocationProviderSetup extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapView mapView;
    public final LocationConsumerHolder locationProvider;

    public LocationProviderSetup(MapView mapView, LocationConsumerHolder locationProvider, Continuation continuation) {
        super(2, continuation);
        this.mapView = mapView;
        this.locationProvider = locationProvider;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LocationProviderSetup(this.mapView, this.locationProvider, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LocationProviderSetup locationProviderSetup = (LocationProviderSetup) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        locationProviderSetup.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MapView mapView = this.mapView;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t6.j0_2.K(obj);
        // Only Exception is caught, so an Error still propagates; after a caught failure the body
        // simply returns Unit.
        try {
            // Settings are updated before the provider is set. Because both calls share one try,
            // an exception from the first skips the second.
            LocationComponentUtils.getLocationComponent(mapView).updateSettings((kotlin.jvm.functions.Function1) new ComposeLambda(7));
            LocationComponentUtils.getLocationComponent(mapView).setLocationProvider(this.locationProvider);
        } catch (Exception ignored) {
            // Failures while configuring the location component are ignored
        }
        return Unit.INSTANCE;
    }
}
