/*
 * Declares a generic five-argument function type whose single method, f, returns R.
 */
package app.func;

import core.FunctionMarker;

public interface Function5<A, B, C, D, E, R> extends FunctionMarker {
    R f(A a, B b, C c, D d, E e);
}
