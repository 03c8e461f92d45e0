/*
 * Holds an item list, a label and a visibility flag; getItems returns the stored list itself, not
 * a copy.
 */
package app.guidance;

public final class RouteSegmentInfo {
    public final java.util.ArrayList items;
    public final String label;
    public final boolean visible;

    public RouteSegmentInfo(java.util.ArrayList items, String label, boolean visible) {
        this.items = items;
        this.label = label;
        this.visible = visible;
    }

    public final java.util.List getItems() {
        return items;
    }
}
