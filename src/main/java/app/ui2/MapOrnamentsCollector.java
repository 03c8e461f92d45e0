/*
 * Repositions the map's logo and attribution each time a sheet position arrives from a flow. emit
 * reads the value as an int and picks a bottom margin from whether the sheet is shown and where
 * its top lies. It then picks a side margin and pushes both into the logo and attribution settings
 * of the captured MapView. Density scales every constant to pixels.
 */
package app.ui2;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.attribution.AttributionUtils;
import com.mapbox.maps.plugin.logo.LogoUtils;

public final class MapOrnamentsCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final boolean $sheetVisible;
    public final float $density;
    public final int $bottomInset;
    public final MapView $mapView;

    public MapOrnamentsCollector(boolean sheetVisible, float density, int bottomInset, MapView mapView) {
        this.$sheetVisible = sheetVisible;
        this.$density = density;
        this.$bottomInset = bottomInset;
        this.$mapView = mapView;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        int sheetTop = ((Number) obj).intValue();
        int bottomInset = this.$bottomInset;
        MapView mapView = this.$mapView;
        float density = this.$density;
        boolean sheetVisible = this.$sheetVisible;
        float baseMargin;
        float bottomMargin;
        // Hidden sheet: the margin clears RouteDefaults.iconSize plus 12, scaled by density, and
        // then adds the bottom inset.
        if (!sheetVisible) {
            baseMargin = (RouteDefaults.iconSize + 12.0F) * density;
            bottomMargin = baseMargin + bottomInset;
        } else if (sheetTop > 0) {
            int[] location = new int[2];
            mapView.getLocationInWindow(location);
            // Example: sheetTop 1500, map view at window y 100 with height 1800, density 3 gives
            // 400 + 24 = 424 px.
            bottomMargin = location[1] + mapView.getHeight() - sheetTop + 8.0F * density;
        } else {
            // Visible sheet with no positive top yet: a fixed 178 scaled by density plus the
            // inset. For example, density 3 and inset 60 give 534 + 60 = 594.
            baseMargin = 178.0F * density;
            bottomMargin = baseMargin + bottomInset;
        }
        float sideMargin;
        // Side margin is 12 when the sheet is visible and 20 when it is hidden, both scaled by
        // density.
        if (sheetVisible) {
            sideMargin = 12.0F * density;
        } else {
            sideMargin = density * 20.0F;
        }
        // If the logo update throws, the attribution update is skipped. Any exception is dropped
        // and emit still returns Unit.
        try {
            LogoUtils.getLogo(mapView).updateSettings(new LogoMarginUpdater(bottomMargin, sideMargin, 0));
            AttributionUtils.getAttribution(mapView).updateSettings(new AttributionMarginUpdater(bottomMargin, density, sideMargin));
        } catch (Exception unused) {
        }
        return u8.a0_2.a;
    }
}
