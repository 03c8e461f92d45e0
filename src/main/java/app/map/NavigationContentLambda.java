/*
 * Holds the arguments for SpeedSignUi.SpeedSign and, when invoked with a composer, calls it with
 * those arguments in constructor order. The changed flags are always b1.u_2.L(1), whatever the
 * caller passes.
 */
package app.map;

import app.ui2.RouteMapState;

public final class NavigationContentLambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $action;
    public final String $helper;
    public final boolean $isMirrored;
    public final String $label;
    public final r1.o_2 $modifier;
    public final RouteMapState $route;
    public final Integer $routeId;
    public final String $routeName;
    public final String $caption;
    public final String $subtitle;
    public final String $title;

    /**
     * The strings map by position: str to $title, str2 to $routeName, str3 to $subtitle, str4 to
     * $label, str5 to $helper and str6 to $caption. The trailing int i is not stored.
     */
    public NavigationContentLambda(r1.o_2 modifier, String str, boolean z, Integer num, String str2, String str3, String str4, RouteMapState routeMapState, String str5, String str6, kotlin.jvm.functions.Function0 function0, int i) {
        this.$modifier = modifier;
        this.$title = str;
        this.$isMirrored = z;
        this.$routeId = num;
        this.$routeName = str2;
        this.$subtitle = str3;
        this.$label = str4;
        this.$route = routeMapState;
        this.$helper = str5;
        this.$caption = str6;
        this.$action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Number) obj2).intValue();
        // Field order here must match SpeedSign's parameter order. Several adjacent parameters are
        // Strings, so a swap would compile and show the wrong text.
        SpeedSignUi.SpeedSign(this.$modifier, this.$title, this.$isMirrored, this.$routeId, this.$routeName, this.$subtitle, this.$label, this.$route, this.$helper, this.$caption, this.$action, composer, b1.u_2.L(1));
        return u8.a0_2.a;
    }
}
