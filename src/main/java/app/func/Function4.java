/*
 * Declares a generic four-argument function type whose single method, e, returns R.
 */
package app.func;

import core.FunctionMarker;

public interface Function4<A, B, C, D, R> extends FunctionMarker {
    R e(A a, B b, C c, D d);
}
