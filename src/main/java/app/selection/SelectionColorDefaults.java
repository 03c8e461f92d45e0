/*
 * Default selection colors: one base color paired with the same color at 0.4 alpha, built once in
 * the static block.
 */
package app.selection;

import app.graphics.ColorMath;
import app.graphics.Colors;

public abstract class SelectionColorDefaults {
    public static final SelectionColorPair defaultSelectionColors;

    static {
        long color = Colors.fromArgb(4282550004L);
        defaultSelectionColors = new SelectionColorPair(color, ColorMath.withAlpha(0.4F, color));
    }
}
