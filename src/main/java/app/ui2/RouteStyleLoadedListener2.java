/*
 * Once the map style has loaded, this reads the current map settings and route filter from the
 * MapUiState holder. It also reads the lists, bus navigation, operator and line choices, and cabin
 * settings from the DriveViewModel. With these it draws the route, camera and hazard layers onto
 * the style and refreshes the map view. When showCinema is set, it also starts a SuspendTask on
 * the style in routeScope.
 */
package app.ui2;

import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;

import app.background.SuspendTask;
import app.drive.CabinSettings;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.guidance.BusNavUi;
import app.guidance.Dev2UiState;
import app.map.ColorScheme;
import app.map.CamLayers;
import app.map.HazardLayers;
import app.map.RouteRenderer;
import it.arriva.pilot.data.RouteData;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;
import java.util.Set;

public final class RouteStyleLoadedListener2 implements Style.OnStyleLoaded {
    public final ColorScheme routeLayers;
    public final p3.c_2 routeCamera;
    public final DriveViewModel routeUiState;
    public final RouteData routeData;
    public final MapView mapView;
    public final boolean showCinema;
    public final CoroutineScope routeScope;
    public final b1.k1_2 routeStateHolder;

    public RouteStyleLoadedListener2(RouteData routeData, ColorScheme layers, DriveViewModel uiState,
            p3.c_2 setaState,
            MapView mapView, boolean showCinema, CoroutineScope scope, b1.k1_2 vm) {
        this.routeData = routeData;
        this.routeLayers = layers;
        this.routeUiState = uiState;
        this.routeCamera = setaState;
        this.mapView = mapView;
        this.showCinema = showCinema;
        this.routeScope = scope;
        this.routeStateHolder = vm;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        // Each of the four MapUiState values comes from its own getValue call on the holder.
        int zoom = ((MapUiState) this.routeStateHolder.getValue()).mapSettings.zoom;
        boolean isCinema = ((MapUiState) this.routeStateHolder.getValue()).mapSettings.cinemaMode;
        Set selectedRoutes = ((MapUiState) this.routeStateHolder.getValue()).routeFilter.selectedRoutes;
        List sidebScopes = ((MapUiState) this.routeStateHolder.getValue()).routeFilter.scopes;

        List lrPathIds = (List) this.routeUiState.lrPathIds.getValue();
        // routeCamera.a() is called here and again for each of the two later renders, so each
        // renderer gets the value current at its own call.
        float maxOffsetM = this.routeCamera.a();
        List sideScopeCodes = (List) this.routeUiState.sideScopeCodes.getValue();
        BusNavUi busNav = (BusNavUi) this.routeUiState.busNav.getValue();
        List cabinMatricolas = busNav != null ? busNav.matricolas : null;
        // When busNav is null, or its matricolas list is null, v8.t_2.d is passed to render in its
        // place.
        if (cabinMatricolas == null) {
            cabinMatricolas = v8.t_2.d;
        }

        List operatoreSelection = ((Dev2UiState) this.routeUiState.dev2State.getValue()).operators;
        List selectedLines = ((Dev2UiState) this.routeUiState.dev2State.getValue()).lines;

        // Routes are rendered first, then camera layers, then hazard layers, and
        // RouteRenderer.refresh runs on the map view only after all three.
        RouteRenderer.render(style, this.routeData, zoom, this.routeLayers, isCinema, selectedRoutes, sidebScopes,
                lrPathIds, maxOffsetM, sideScopeCodes, cabinMatricolas, operatoreSelection, selectedLines);
        CamLayers.render(style, this.routeData, this.routeLayers, this.routeCamera.a(),
                ((CabinSettings) this.routeUiState.cabinSettings.getValue()).cams);
        // The hazard layers read the hazards list from the current CabinSettings and also receive
        // mapConfig.value. The camera layers read only the cams list.
        HazardLayers.render(style, this.routeData, this.routeLayers, this.routeCamera.a(),
                ((CabinSettings) this.routeUiState.cabinSettings.getValue()).hazards, this.routeUiState.mapConfig.value);
        RouteRenderer.refresh(this.mapView);

        // Because the launch uses CoroutineStart.UNDISPATCHED, the SuspendTask runs on the current
        // thread up to its first suspension before onStyleLoaded returns.
        if (this.showCinema) {
            u9.b0_2.y(this.routeScope, null, CoroutineStart.UNDISPATCHED,
                    new SuspendTask(style, null, 10), 1);
        }
    }
}
