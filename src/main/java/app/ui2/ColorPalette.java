package app.ui2;

import app.theme.AppColors;
import app.theme.ColorTokens;
import app.graphics.ColorUtils;

/**
 * Colors computed once when the class loads; the getters return the same values on every call.
 */
public abstract class ColorPalette {

    public static final long translucentWhite;

    public static final long charcoal;

    public static final long faintNavy;

    static {
        AppColors appColors = ColorTokens.darkColorScheme;
        ColorUtils.colorLong(3087802163L);
        ColorUtils.colorLong(4284313480L);
        ColorUtils.colorLong(4278217591L);
        translucentWhite = ColorUtils.colorLong(3690987519L);
        // Taken from the shared tokens rather than built from a raw value.
        charcoal = ColorTokens.charcoal;
        // Built from an int color rather than the long form used for translucentWhite.
        faintNavy = ColorUtils.colorLongFromInt(336338739);
    }

    public static long getFaintNavy() {
        return faintNavy;
    }

    public static long getTranslucentWhite() {
        return translucentWhite;
    }
}
