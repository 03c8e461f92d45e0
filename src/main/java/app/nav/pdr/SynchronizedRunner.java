package app.nav.pdr;

import app.main.PostedTask;

/**
 * Runs each task on the calling thread under one lock; errors from a task are ignored.
 */
public final class SynchronizedRunner implements TaskRunner {
    public final Object lock = new Object();

    /**
     * Always returns true, so PdrSession.post never counts a drop, and a throwing task still
     * reports success.
     */
    @Override
    public final boolean submit(PostedTask task) {
        synchronized (this.lock) {
            try {
                task.run();
            } catch (Throwable throwable) {
            }

            return true;
        }
    }

    @Override
    public final void execute(final com.mapbox.common.module.b_2 task) {
        synchronized (this.lock) {
            try {
                task.run();
            } catch (Throwable throwable) {
            }
        }
    }
}
