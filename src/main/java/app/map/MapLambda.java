/*
 * Re-runs one of two route-map composables from the arguments captured at construction, when
 * Compose calls it with a Composer and an Int of flags. invoke branches on $variant: 0 and 2 call
 * RouteMapKt.RouteMapContent, 1 calls RouteMapKt.RouteMap, and any other value throws
 * IllegalArgumentException. The constructor stores the arguments in Object-typed fields that
 * invoke casts back to the expected types. A mismatched argument therefore fails with
 * ClassCastException only when invoke runs, not when the object is built.
 */
package app.map;

import app.drive.DriveViewModel;
import com.mapbox.maps.MapView;

/**
 * One restart lambda shared by several composables: variants 0-2 are the restart blocks of the
 * RouteMap.kt's RouteMap and RouteMapContent (RouteMap.kt; kotlinc makes their own, so nothing
 * creates these), variant 3 waits in the left-out MapLambdaPending.java. $variant chooses the
 * call and how the Object fields are cast, so each constructor's arguments must fit its variant's
 * casts.
 */
public final class MapLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Changed-flags of the call being restarted. invoke ORs in 1 before passing them through
     * b1.u_2.L, so bit 0 is always set on the restart call: 6 becomes 7, and 7 stays 7.
     */
    public final int $$changed;
    public final kotlin.Function $action;
    public final Object $subject;
    public final boolean $enabled;
    public final Object $icon;
    public final Object $mapInstance;
    public final Object $style;
    // Selects which composable this merged lambda renders
    public final int $variant;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            // Cases 0 and 2 cast and pass the same fields in the same order to the same function.
            // Only case 1 reaches RouteMap instead of RouteMapContent.
            case 0: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                ColorScheme options = (ColorScheme) this.$style;
                kotlinx.coroutines.flow.MutableStateFlow stateFlow = (kotlinx.coroutines.flow.MutableStateFlow) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The Int argument from the caller is read as a Number and then dropped. The flags
                // the composable receives come only from $$changed.
                RouteMapKt.RouteMapContent(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            case 1: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                ColorScheme options = (ColorScheme) this.$style;
                kotlinx.coroutines.flow.MutableStateFlow stateFlow = (kotlinx.coroutines.flow.MutableStateFlow) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                RouteMapKt.RouteMap(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            case 2: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                ColorScheme options = (ColorScheme) this.$style;
                kotlinx.coroutines.flow.MutableStateFlow stateFlow = (kotlinx.coroutines.flow.MutableStateFlow) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                RouteMapKt.RouteMapContent(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            // Any $variant outside 0-2, including negative values, lands here and throws before
            // the return, so no composable runs for it.
            default:
                // Variant 3 (w.f_2.c, a labelled button no file holds) and its constructor:
                // MapLambdaPending.java.
                throw new IllegalArgumentException("MapLambda variant " + this.$variant + " (MapLambdaPending.java)");
        }
        return u8.a0_2.a;
    }

    public MapLambda(DriveViewModel driveViewModel, MapView mapView, boolean z, ColorScheme options, kotlinx.coroutines.flow.MutableStateFlow stateFlow, kotlin.jvm.functions.Function1 function1, int i, int i2) {
        // i becomes $$changed and i2 becomes $variant. Swapping them still compiles, because both
        // are ints, but it would route to the wrong case.
        this.$variant = i2;
        this.$subject = driveViewModel;
        this.$mapInstance = mapView;
        this.$enabled = z;
        this.$style = options;
        this.$icon = stateFlow;
        this.$action = function1;
        this.$$changed = i;
    }
}
