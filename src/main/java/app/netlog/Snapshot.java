package app.netlog;

import java.util.LinkedHashMap;

/**
 * Stores the map reference itself; LinkedHashMap keeps its entries in insertion order.
 */
public final class Snapshot {
    public final long timeMs;
    public final int count;
    public final String source;
    public final LinkedHashMap<String, Boolean> values;

    public Snapshot(long timeMs, int count, String source, LinkedHashMap<String, Boolean> values) {
        this.timeMs = timeMs;
        this.count = count;
        this.source = source;
        this.values = values;
    }

    /** The etag the snapshot came with, sent back as If-None-Match on the next flags request. */
    public String getCacheTag() {
        return source;
    }
}
