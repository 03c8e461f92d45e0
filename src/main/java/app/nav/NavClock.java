/*
 * Wall-clock source with an optional correction: now() adds offsetMs only while offsetEnabled is
 * set. The volatile fields let a write on one thread be seen by callers on others. The flag and
 * the offset are read separately, not as one unit. lastSyncMs starts at Long.MIN_VALUE.
 */
package app.nav;

import kotlin.collections.ArrayDeque;

public abstract class NavClock {
    public static final ArrayDeque<Long> lock;
    public static long lastSyncMs;
    public static volatile long offsetMs;
    public static volatile boolean offsetEnabled;

    static {
        lock = new ArrayDeque<>();
        NavClock.lastSyncMs = Long.MIN_VALUE;
    }

    public static long now() {
        return System.currentTimeMillis() + (NavClock.offsetEnabled ? NavClock.offsetMs : 0L);
    }
}
