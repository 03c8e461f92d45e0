/*
 * Builds the four route zone styles, picking each color by the dark flag: a dashed red line at
 * width 7, a wider 11 casing, a 7-wide orange line and a chev style at width 0. The last three
 * share the second identifier dev2-orange.
 */
package app.ui2;

import java.util.List;

public abstract class RoutePolylines {
    /**
     * Built once and shared by every list buildLayers returns.
     */
    public static final List redDashPattern = a.a_2.S(new Double[]{Double.valueOf(2.2d), Double.valueOf(0.9d)});

    public static List buildLayers(boolean dark) {
        ZoneStyle zoneStyle = new ZoneStyle("dev2-red", "dev2-red", dark ? "#FF6B70" : "#D7263D", 7.0d, redDashPattern, 32);
        ZoneStyle zoneStyle2 = new ZoneStyle("dev2-orange-casing", "dev2-orange", dark ? "#0E1416" : "#FFFFFF", 11.0d, null, 48);
        ZoneStyle zoneStyle3 = new ZoneStyle("dev2-orange", "dev2-orange", dark ? "#FF9A4D" : "#F26B1D", 7.0d, null, 48);
        ZoneStyle zoneStyle4 = new ZoneStyle("dev2-chev", "dev2-orange", dark ? "#0E1416" : "#FFFFFF", 0.0d, null, 16);
        return a.a_2.S(new ZoneStyle[]{zoneStyle, zoneStyle2, zoneStyle3, zoneStyle4});
    }
}
