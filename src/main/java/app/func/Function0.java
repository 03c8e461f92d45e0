/*
 * Declares a generic function type that takes no arguments and returns R.
 */
package app.func;

import core.FunctionMarker;

public interface Function0<R> extends FunctionMarker {
    R invoke();
}
