/*
 * Stateless layout policy, shared through INSTANCE, that sizes the parent to the largest child in
 * each dimension. It hands all placeables, in list order, to a PlacementBlock.
 */
package app.selection;

import java.util.ArrayList;
import java.util.List;

import app.collections.EmptyMap;
import app.layout.Measurable;
import app.layout.MeasurePolicy;
import app.layout.MeasureResult;
import app.layout.MeasureScope;
import app.layout.Placeable;
import app.placement.PlacementBlock;

public final class MaxSizeMeasurePolicy implements MeasurePolicy {
    public static final MaxSizeMeasurePolicy INSTANCE = new MaxSizeMeasurePolicy();

    // Measures every child and takes the largest width and height.
    @Override // app.layout.MeasurePolicy
    public final MeasureResult measure(MeasureScope measureScope, List list, long constraints) {
        ArrayList placeables = new ArrayList<>(list.size());
        int size = list.size();
        int width = 0;
        int height = 0;
        // Each child gets the parent's constraints unchanged, and width and height are tracked
        // apart. Children of 10x40 and 30x20 give a 30x40 layout, and an empty list gives 0x0.
        for (int i = 0; i < size; i++) {
            Placeable placeable = ((Measurable) list.get(i)).measure(constraints);
            width = Math.max(width, placeable.width);
            height = Math.max(height, placeable.height);
            placeables.add(placeable);
        }
        PlacementBlock placementBlock = new PlacementBlock(3, placeables);
        return measureScope.layout(width, height, EmptyMap.INSTANCE, placementBlock);
    }
}
