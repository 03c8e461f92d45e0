/*
 * Declares a generic one-argument function type from A to R.
 */
package app.func;

import core.FunctionMarker;

public interface Function1<A, R> extends FunctionMarker {
    R invoke(A a);
}
