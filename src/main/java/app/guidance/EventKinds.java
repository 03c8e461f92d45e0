package app.guidance;

import java.util.Set;

import app.collect.ArrayUtil;

/**
 * Holds six event kind names as strings.
 */
public abstract class EventKinds {

    /** Names of the known event kinds. */
    public static final Set KINDS = ArrayUtil.toSet(new String[]{"near", "stop0", "dwell", "depart", "resume", "manual"});
}
