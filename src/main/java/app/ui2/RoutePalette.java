/*
 * Holds the route screens' colours as static longs, each produced by y1.y_2.d from a fixed
 * literal, plus two boxed halo colours built through PaletteColors.
 */
package app.ui2;

public abstract class RoutePalette {
    public static final long primaryColor = y1.y_2.d(4281323740L);
    public static final long secondaryColor = y1.y_2.d(4288656328L);
    public static final long tertiaryColor = y1.y_2.d(4291154914L);
    public static final long errorColor = y1.y_2.d(4294956170L);
    public static final long surfaceColor;
    public static final long outlineColor;
    public static final long backgroundColor;
    public static final long onSurfaceColor;
    public static final long disabledColor;
    /**
     * The header glow's colours: primaryColor at 30 % alpha in the middle, fading to transparent.
     */
    public static final androidx.compose.ui.graphics.Color haloCore = PaletteColors.boxed(0x4D2FD0DCL);
    /**
     * Differs from haloCore only in the top byte, 0x00 instead of 0x4D.
     */
    public static final androidx.compose.ui.graphics.Color haloFade = PaletteColors.boxed(0x002FD0DCL);

    static {
        y1.y_2.d(4294948167L);
        surfaceColor = y1.y_2.d(4281323740L);
        outlineColor = y1.y_2.d(4279711834L);
        backgroundColor = y1.y_2.d(4278984499L);
        onSurfaceColor = y1.y_2.d(4279420628L);
        disabledColor = y1.y_2.d(4284475376L);
    }
}
