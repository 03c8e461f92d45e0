/*
 * Declares a generic three-argument function type from A, B and C to R.
 */
package app.func;

import core.FunctionMarker;

public interface Function3<A, B, C, R> extends FunctionMarker {
    R invoke(A a, B b, C c);
}
