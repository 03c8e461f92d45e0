/*
 * Runs the route header panel when Compose does not skip it. It installs a palette in
 * ColorTokens.localColors and composes a TripPanelContent built from nine captured fields inside
 * that provider. $urban and $colors only choose the palette and are not passed to the panel.
 */
package app.map;

import android.view.View;

import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.NextTurnInfo;
import app.theme.AppColors;
import app.theme.ColorTokens;

/**
 * Provides the chosen colors through ColorTokens.localColors and draws TripPanelContent with the
 * captured state inside that scope.
 */
public final class RouteHeaderContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.runtime.MutableState $advanceEnabled;
    public final View $container;
    public final NextTurnInfo $nextTurn;
    public final AppColors $colors;
    public final DriveViewModel $data;
    public final float $elevation;
    public final MapUiState $routeState;
    public final androidx.compose.runtime.MutableState $sheetState;
    public final boolean $showGuidance;
    public final boolean $showStaleWarning;
    public final boolean $urban;

    public RouteHeaderContent(boolean z, AppColors appColors, float f, boolean z2, NextTurnInfo nextTurnInfo, View view, DriveViewModel driveViewModel, boolean z3, androidx.compose.runtime.MutableState mutableState, MapUiState mapUiState, androidx.compose.runtime.MutableState mutableState2) {
        this.$urban = z;
        this.$colors = appColors;
        this.$elevation = f;
        this.$showGuidance = z2;
        this.$nextTurn = nextTurnInfo;
        this.$container = view;
        this.$data = driveViewModel;
        this.$showStaleWarning = z3;
        this.$sheetState = mutableState;
        this.$routeState = mapUiState;
        this.$advanceEnabled = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The first argument to shouldExecute is false only when the low two bits equal 2. For
        // example, 6 & 3 = 2 gives false, while 3 or 0 gives true. Bit 0 is passed as the second
        // argument.
        int iIntValue = ((Number) obj2).intValue();
        // When composer.S(...) is false, the panel is not drawn again and only composer.skipToGroupEnd() runs.
        if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
            // The value provided here is $colors, or ThemeDefaults.instances($colors) for urban
            // routes, and it applies to everything TripPanelContent draws.
            androidx.compose.runtime.ProvidableCompositionLocal<AppColors> colorsLocal = ColorTokens.localColors;
            // Fields are copied into final locals so the new TripPanelContent receives the current
            // values through its constructor.
            final float f = this.$elevation;
            final boolean z = this.$showGuidance;
            final NextTurnInfo nextTurnInfo = this.$nextTurn;
            final View view = this.$container;
            final DriveViewModel driveViewModel = this.$data;
            final boolean z2 = this.$showStaleWarning;
            final androidx.compose.runtime.MutableState mutableState = this.$sheetState;
            final MapUiState mapUiState = this.$routeState;
            final androidx.compose.runtime.MutableState mutableState2 = this.$advanceEnabled;
            // Urban routes use a themed variant of the colors
            b1.u_2.a(colorsLocal.provides(this.$urban ? ThemeDefaults.instances(this.$colors) : this.$colors), l1.l_2.d(705287549, new TripPanelContent(f, z, nextTurnInfo, view, driveViewModel, z2, mutableState, mapUiState, mutableState2), composer), composer, 56);
        } else {
            // When skipped, the previously composed provider and panel are left in place
            // unchanged.
            composer.skipToGroupEnd();
        }
        return u8.a0_2.a;
    }
}
