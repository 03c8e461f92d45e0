package app.map;

import java.util.ArrayList;

/**
 * Immutable holder for a list of items, a flat coordinate array and a weight.
 */
public final class PathBuffer {
    public final ArrayList items;
    public final float[] coords;
    public final float weight;

    /**
     * The list and array are stored as given, not copied, so their contents stay mutable.
     */
    public PathBuffer(ArrayList items, float[] coords, float weight) {
        this.items = items;
        this.coords = coords;
        this.weight = weight;
    }
}
