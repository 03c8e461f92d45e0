/*
 * Builds named daemon threads for an executor: each new thread runs the given task under the one
 * fixed name, then ThreadSupport sets it as a daemon with the chosen priority and the shared
 * uncaught-exception handler.
 */
package app.netlog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Creates daemon threads with a fixed name and priority. */
public final class DaemonThreadFactory implements ThreadFactory {
    public final String threadName;
    public final int priority;

    public DaemonThreadFactory(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger threadCounter = ThreadSupport.threadCounter;
        // Every thread this factory makes carries the same name; nothing is appended to tell them
        // apart.
        Thread thread = new Thread(runnable, this.threadName);
        ThreadSupport.configureThread(thread, priority);
        return thread;
    }

}
