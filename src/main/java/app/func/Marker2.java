/*
 * Declares an empty interface that only extends FunctionMarker and adds no methods.
 */
package app.func;

import core.FunctionMarker;

public interface Marker2 extends FunctionMarker {
}
