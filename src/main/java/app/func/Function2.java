/*
 * Declares a generic two-argument function type from A and B to R.
 */
package app.func;

import core.FunctionMarker;

public interface Function2<A, B, R> extends FunctionMarker {
    R invoke(A a, B b);
}
