package app.guidance;

import app.math.MathUtil;
import java.util.List;

public abstract class FeatureConfig {
    public static final List featureNames = MathUtil.asList(new String[]{"navlog2", "engine80Shadow", "engine80Live", "lat88", "tunnelMap88", "smooth88", "schema89", "veil89", "pass94", "tunOn94", "still94", "wrong94", "arrive94"});
    public static volatile Integer versionCode;
    /**
     * Volatile, so a replacement written by one thread is seen by readers on other threads.
     */
    public static volatile Flags current;
    /**
     * Where current came from ("compiled", "remote", "stale") and the remote snapshot's version,
     * as FlagStore applies them.
     */
    public static volatile String versionName;

    static {
        // Touching Companion initializes Flags so that DEFAULT is set before it is read.
        Flags.Companion.getClass();
        current = Flags.DEFAULT;
        versionName = "compiled";
    }
}
