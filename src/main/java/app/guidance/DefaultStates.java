/*
 * Holds a zero constant; loading this class also forces RouteFlags' companion to initialize.
 */
package app.guidance;

public abstract class DefaultStates {

    public static final int ZERO = 0;

    static {
        // Touching the companion makes RouteFlags initialize whenever this class does.
        RouteFlags.Companion.getClass();
    }
}
