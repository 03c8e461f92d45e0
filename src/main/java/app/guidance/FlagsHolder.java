/*
 * Loading this class initialises GateIdleFlags through its Companion; value stays zero.
 */
package app.guidance;

public abstract class FlagsHolder {
    public static final int value;

    static {
        GateIdleFlags.Companion.getClass();
        value = 0;
    }
}
