/*
 * Holds three packed Compose colour values computed once in the static initializer: two from
 * ColorKt.Color on ARGB literals and one copied from ColorTokens.charcoal. Two getters expose
 * translucentWhite and faintNavy.
 */
package app.ui2;

import app.theme.AppColors;
import app.theme.ColorTokens;
import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {

    public static final long translucentWhite;

    public static final long charcoal;

    public static final long faintNavy;

    static {
        AppColors appColors = ColorTokens.darkColorScheme;
        ColorKt.Color(3087802163L);
        ColorKt.Color(4284313480L);
        ColorKt.Color(4278217591L);
        translucentWhite = ColorKt.Color(3690987519L);
        charcoal = ColorTokens.charcoal;
        faintNavy = ColorKt.Color(336338739);
    }

    public static long getFaintNavy() {
        return faintNavy;
    }

    public static long getTranslucentWhite() {
        return translucentWhite;
    }
}
