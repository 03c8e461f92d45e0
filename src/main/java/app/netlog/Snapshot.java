package app.netlog;

import java.util.LinkedHashMap;

/**
 * Stores the map reference itself; LinkedHashMap keeps its entries in insertion order.
 */
public final class Snapshot {
    public final long timeMs;
    public final int count;
    public final String source;
    public final LinkedHashMap values;

    public Snapshot(long timeMs, int count, String source, LinkedHashMap values) {
        this.timeMs = timeMs;
        this.count = count;
        this.source = source;
        this.values = values;
    }
}
