/*
 * Shared defaults: one composition local whose default comes from an IconSupplier, and one
 * ItemFactory instance.
 */
package app.selection;

import androidx.compose.runtime.CompositionLocal;
import app.ui2.ItemFactory;
import app.map.IconSupplier;

public abstract class SelectionModifierDefaults {
    public static final CompositionLocal selectionModifier = new CompositionLocal(new IconSupplier(12));
    public static final ItemFactory handleMeasure = new ItemFactory(1);
}
