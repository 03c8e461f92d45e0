/*
 * Declares a seven-argument callback, with a Boolean second and an Integer last argument, that
 * returns Object.
 */
package app.func;

import core.FunctionMarker;

public interface Callback7 extends FunctionMarker {
    Object call(Object a, Boolean b, Object c, Object d, Object e, Object f, Integer g);
}
