package app.ui2;

import app.color.ColorUtils;

public abstract class ThemeColors {
    public static final ThemeStyle defaultStyle = ThemeStyle.DEFAULT;
    /**
     * accentColor is built from an int and surfaceColor from a long. Both end up as packed long
     * colors.
     */
    public static final long accentColor = ColorUtils.fromInt(1929909281);
    public static final long surfaceColor = ColorUtils.fromLong(4292074469L);
}
