/*
 * Default ThemeStyle plus two long colors produced from integer literals by y1.y_2.c and y1.y_2.d.
 */
package app.ui2;

public abstract class ThemeColors {
    public static final ThemeStyle defaultStyle = ThemeStyle.DEFAULT;
    public static final long accentColor = y1.y_2.c(1929909281);
    public static final long surfaceColor = y1.y_2.d(4292074469L);
}
