/*
 * Loading this class initialises CallEpisodeFlags through its Companion; value stays zero.
 */
package app.guidance;

public abstract class CallEpisodeDefaults {
    public static final int value;

    static {
        CallEpisodeFlags.Companion.getClass();
        value = 0;
    }
}
