package app.nav;

import v8.j_2;

public abstract class NavClock {
    public static final j_2 lock;
    public static long lastSyncMs;
    public static volatile long offsetMs;
    public static volatile boolean offsetEnabled;

    static {
        lock = new j_2();
        NavClock.lastSyncMs = Long.MIN_VALUE;
    }

    public static long now() {
        // The offset is added only while offsetEnabled is set, otherwise raw system time.
        return System.currentTimeMillis() + (NavClock.offsetEnabled ? NavClock.offsetMs : 0L);
    }
}
