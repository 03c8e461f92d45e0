package app.guidance;

import app.math.MathUtil;
import java.util.List;

public abstract class FeatureConfig {
    public static final List featureNames = MathUtil.asList(new String[]{"navlog2", "engine80Shadow", "engine80Live", "lat88", "tunnelMap88", "smooth88", "schema89", "veil89", "pass94", "tunOn94", "still94", "wrong94", "arrive94"});
    public static volatile Integer cachedCode;
    /**
     * Volatile, so a replacement written by one thread is seen by readers on other threads.
     */
    public static volatile Flags defaults;
    public static volatile String buildTag;
    /**
     * The flags in force: the build's own (Flags.MINIMAL) with the remote snapshot applied by
     * FlagStore; every flag off until FlagStore has read the snapshot. buildTag and cachedCode
     * tell where they came from ("compiled", "remote", "stale") and the snapshot's version.
     */
    public static volatile Flags current;

    static {
        // Touching Companion initializes Flags so that DEFAULT is set before it is read.
        Flags.Companion.getClass();
        defaults = Flags.DEFAULT;
        buildTag = "compiled";
        current = defaults;
    }
}
