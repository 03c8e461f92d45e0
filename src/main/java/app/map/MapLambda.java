package app.map;

import app.drive.DriveViewModel;
import com.mapbox.maps.MapView;

/**
 * One restart lambda shared by several composables. $variant chooses the call and how the Object
 * fields are cast, so each constructor's arguments must fit its variant's casts.
 */
public final class MapLambda implements kotlin.jvm.functions.Function2 {
    public final int $$changed;
    public final u8.e_2 $action;
    public final Object $subject;
    public final boolean $enabled;
    public final Object $icon;
    public final Object $mapInstance;
    public final Object $style;
    // Selects which composable this merged lambda renders
    public final int $variant;

    public MapLambda(String str, boolean z, w.c_2 colors, r1.o_2 modifier, kotlin.jvm.functions.Function3 function3, kotlin.jvm.functions.Function0 function0, int i) {
        // This constructor always sets variant 3, which reaches the default branch. That branch
        // casts the fields to String, w.c_2, r1.o_2, i9.f_2 and i9.a_2.
        this.$variant = 3;
        this.$subject = str;
        this.$enabled = z;
        this.$mapInstance = colors;
        this.$style = modifier;
        this.$icon = function3;
        this.$action = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            // Variants 0 and 2 both call RouteMapContent with identical arguments. Variant 1 calls
            // RouteMap.
            case 0: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                RouteMapOptions options = (RouteMapOptions) this.$style;
                x9.y_2 stateFlow = (x9.y_2) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                b1.n0_2 composer = (b1.n0_2) obj;
                ((Number) obj2).intValue();
                // Bit 0 is always set on the stored changed value before it is passed on, in every
                // branch.
                RouteMapKt.RouteMapContent(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            case 1: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                RouteMapOptions options = (RouteMapOptions) this.$style;
                x9.y_2 stateFlow = (x9.y_2) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                b1.n0_2 composer = (b1.n0_2) obj;
                ((Number) obj2).intValue();
                RouteMapKt.RouteMap(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            case 2: {
                DriveViewModel driveViewModel = (DriveViewModel) this.$subject;
                MapView mapView = (MapView) this.$mapInstance;
                RouteMapOptions options = (RouteMapOptions) this.$style;
                x9.y_2 stateFlow = (x9.y_2) this.$icon;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.$action;
                b1.n0_2 composer = (b1.n0_2) obj;
                ((Number) obj2).intValue();
                RouteMapKt.RouteMapContent(driveViewModel, mapView, this.$enabled, options, stateFlow, callback, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
            default: {
                String label = (String) this.$subject;
                w.c_2 colors = (w.c_2) this.$mapInstance;
                r1.o_2 modifier = (r1.o_2) this.$style;
                kotlin.jvm.functions.Function3 icon = (kotlin.jvm.functions.Function3) this.$icon;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.$action;
                b1.n0_2 composer = (b1.n0_2) obj;
                ((Number) obj2).intValue();
                w.f_2.c(label, this.$enabled, colors, modifier, icon, action, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
        }
        return u8.a0_2.a;
    }

    public MapLambda(DriveViewModel driveViewModel, MapView mapView, boolean z, RouteMapOptions options, x9.y_2 stateFlow, kotlin.jvm.functions.Function1 function1, int i, int i2) {
        // The variant comes from i2, so callers must pass 0, 1 or 2. Any other value falls to
        // default and fails the String cast of a DriveViewModel.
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
