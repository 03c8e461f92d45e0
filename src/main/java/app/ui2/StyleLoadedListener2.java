/*
 * Runs once a Mapbox style has loaded. It adds the CamLayers and HazardLayers content for the
 * captured route and colour scheme to that style, then hides the location puck on the captured map
 * view.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import app.graphics.Density;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import app.map.CamLayers;
import app.map.ColorScheme;
import app.map.HazardLayers;
import app.map.RouteRenderer;
import app.drive.CabinSettings;
import app.drive.DriveViewModel;
import it.arriva.pilot.data.RouteData;

public final class StyleLoadedListener2 implements Style.OnStyleLoaded {
    public final RouteData route;
    public final ColorScheme routeState;
    public final Density mapStyleState;
    public final DriveViewModel viewModel;
    public final MapView mapView;
    public final MutableState stateFlow;

    public StyleLoadedListener2(RouteData route, ColorScheme routeState, Density mapStyleState, DriveViewModel viewModel,
            MapView mapView2, MutableState stateFlow) {
        this.route = route;
        this.routeState = routeState;
        this.mapStyleState = mapStyleState;
        this.viewModel = viewModel;
        this.mapView = mapView2;
        this.stateFlow = stateFlow;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        // Density and CabinSettings are read at load time rather than at construction. Each call
        // gets its own getValue, so both see the current settings.
        CamLayers.updateCamLayers(style, this.route, this.routeState, this.mapStyleState.getDensityValue(), ((CabinSettings) this.stateFlow.getValue()).camAlerts);
        // Only the hazard layers receive the route engine's registerFunction, together with the
        // vehicle setting.
        HazardLayers.applyHazardLayers(style, this.route, this.routeState, this.mapStyleState.getDensityValue(), ((CabinSettings) this.stateFlow.getValue()).vehicle, this.viewModel.routeEngine.registerFunction);
        RouteRenderer.hideLocationPuck(this.mapView);
    }
}
