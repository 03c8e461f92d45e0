package app.guidance;

public abstract class CallFlagsDefaults {

    /**
     * Assigned in the static block, so reading it runs that block.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // Touches the companion so that CallFlags gets initialized.
        CallFlags.Companion.getClass();
    }
}
