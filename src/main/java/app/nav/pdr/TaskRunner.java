package app.nav.pdr;

import app.main.PostedTask;

/**
 * Runs the tasks posted to a session.
 */
public interface TaskRunner {
    /**
     * A false return means the task was not taken; PdrSession counts it as dropped.
     */
    boolean submit(PostedTask task);

    void execute(com.mapbox.common.module.b_2 task);
}
