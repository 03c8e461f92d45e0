/*
 * Loading this class initialises CloseAskFlags through its Companion; value stays zero.
 */
package app.guidance;

public abstract class CloseAskDefaults {
    public static final int value;

    static {
        CloseAskFlags.Companion.getClass();
        value = 0;
    }
}
