package app.guidance;

public abstract class CapBayFlagsDefaults {

    /**
     * Assigned in the static block, so reading it runs that block.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0x00000000;
        // Touches the companion so that CapBayFlags gets initialized.
        CapBayFlags.Companion.getClass();
    }
}
