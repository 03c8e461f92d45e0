/*
 * Holds a zero constant; loading this class also forces ProfileFlags' companion to initialize.
 */
package app.guidance;

public abstract class DefaultFlags {

    public static final int ZERO = 0;

    static {
        // Touching the companion makes ProfileFlags initialize whenever this class does.
        ProfileFlags.Companion.getClass();
    }
}
