/*
 * Holds a single shared ColorSet built from an IconSupplier.
 */
package app.selection;

import app.map.IconSupplier;
import app.recompose.ColorSet;

public abstract class SelectionColors {
    public static final ColorSet defaultColors = new ColorSet(new IconSupplier(13));
}
