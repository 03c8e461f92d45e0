/*
 * Loading this class initialises AlertFlags through its Companion; value stays zero.
 */
package app.guidance;

public abstract class AlertFlagsDefaults {
    public static final int value;

    static {
        AlertFlags.Companion.getClass();
        value = 0;
    }
}
