/*
 * Holds routeColor, a fixed color converted once through y1.y_2.d when the class loads.
 */
package app.ui2;

import app.theme.AppColors;
import app.theme.ColorTokens;

public abstract class RouteConstants {
    public static final long routeColor = y1.y_2.d(4294177260L);

    static {
        AppColors colors = ColorTokens.darkColorScheme;
    }
}
