package app.guidance;

/**
 * Holds the latest countdown entry together with an id whose entry is suppressed.
 */
public final class FixSlot {

    public CountdownUi latest;

    public Integer lastSeq;

    public long timestamp;

    /**
     * Volatile, so a skipId written on another thread is seen by current().
     */
    public volatile long skipId;

    public final boolean enabled;

    public FixSlot(boolean enabled) {
        this.enabled = enabled;
    }

    public static final QueryLoopContinuation Companion = new QueryLoopContinuation();

    /** Returns the latest entry unless it is the one marked to be skipped. */
    public final CountdownUi current() {
        // A skipId of zero suppresses nothing. Otherwise it is matched against the entry's depMs.
        if (latest != null && (skipId != 0L) && latest.getDepMs() == skipId) return null;
        return latest;
    }

}
