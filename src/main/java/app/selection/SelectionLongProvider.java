/*
 * Contract for computing a long from a source object and an int.
 */
package app.selection;

public interface SelectionLongProvider {
    long computeLong(androidx.datastore.preferences.protobuf.h_2 source, int i);
}
