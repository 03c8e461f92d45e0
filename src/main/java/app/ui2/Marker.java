/*
 * Empty type; TripCard chooses ExpandedMarker or CollapsedMarker as one.
 */
package app.ui2;

public interface Marker {
}
