package app.netlog;

import java.util.concurrent.atomic.AtomicInteger;

/** Shared daemon-thread setup: daemon flag, priority and uncaught-exception handler. */
public abstract class ThreadSupport {
    public static final AtomicInteger threadCounter = new AtomicInteger();
    public static final com.mapbox.common.b_2 uncaughtHandler = new com.mapbox.common.b_2(2);

    public static void configureThread(Thread thread, int priority) {
        // Daemon threads do not keep the JVM alive after all non-daemon threads end.
        thread.setDaemon(true);
        // setPriority throws IllegalArgumentException for values outside 1 to 10.
        thread.setPriority(priority);
        // One handler instance is shared by every configured thread.
        thread.setUncaughtExceptionHandler(uncaughtHandler);
    }

    /** The sensor recorder's name for {@link #configureThread}, applied to its HandlerThread before it starts. */
    public static void applyPriority(Thread thread, int priority) {
        configureThread(thread, priority);
    }
}
