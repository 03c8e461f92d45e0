package app.nav.pdr;

import kotlin.jvm.functions.Function0;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.main.PostedTask;
import app.runner.DrawContext;
import app.support.RunnerFactory;
import kotlin.ResultKt;

/**
 * Holds the single running session and starts and ends it.
 */
public final class PdrSession {
    public static final PdrSession instance = new PdrSession();
    public static final AtomicInteger counter = new AtomicInteger();

    public static final com.mapbox.common.b_2 queue = new com.mapbox.common.b_2(1);
    public static final RunnerFactory logger = new RunnerFactory(19);

    public static volatile TraceHandle session;
    /** The motion detector's name for {@link #session}; written together with it. */
    public static volatile TraceHandle current;

    public static volatile boolean running;
    public static volatile boolean routeMode;

    public static volatile String lastLabel;
    public static volatile Map results;

    /**
     * Clears the current session, if any, and hands the end to its executor.
     */
    public static void endSession(PdrSession session, String str, long timestamp) {
        // Returns without effect when no session is running. Fields are cleared before the end is
        // handed off, so a session started right after sees none of the old state.
        final TraceHandle traceHandle = PdrSession.session;
        if (traceHandle == null) return;
        PdrSession.running = false;
        PdrSession.routeMode = false;
        PdrSession.session = null;
        PdrSession.current = null;
        PdrSession.results = null;
        PdrSession.lastLabel = null;
        traceHandle.executor.execute(new com.mapbox.common.module.b_2(traceHandle, timestamp, str, 2));
    }

    /**
     * Posts a task to the session's executor and counts it as dropped when it is not taken.
     */
    public static void post(TraceHandle handle, Function0 task) {
        if (!handle.executor.submit(new PostedTask(9, task, handle))) {
            handle.dropped.incrementAndGet();
        }
    }

    /** The motion detector's name for {@link #toSeconds}. */
    public static double elapsedSeconds(TraceHandle handle, long timestamp) {
        return toSeconds(handle, timestamp);
    }

    public static double toSeconds(TraceHandle handle, long timestamp) {
        // Long.MIN_VALUE marks an offset not yet learned; the clock is read only on the first call
        // for each handle.
        long offset = handle.clockOffset;
        if (offset == Long.MIN_VALUE) {
            // offset between the clock and the given timestamps, learned once; within 5 s it is taken as 0
            offset = ((Number) handle.config.clock.invoke()).longValue() - timestamp;
            // Example: an offset of 3,000,000,000 becomes 0, while one of 7,000,000,000 is kept.
            // The result divides by 1,000,000, so 2,500,000 with offset 0 gives 2.5.
            if (Math.abs(offset) <= 5_000_000_000L) {
                offset = 0;
            }

            handle.clockOffset = offset;
        }

        return (timestamp + offset) / 1000000.0;
    }

    /**
     * Ends any running session and starts a new one; logs a skip line and returns false when the
     * route is missing, too short or invalid.
     */
    public final boolean startSession(ThreadCounter entity) {
        // The previous session ends first, even when this route proves invalid, so a false return
        // leaves no session running.
        endSession(this, "chain", entity.startMs);

        Route route = entity.route;
        // A route needs at least two points and a positive span from its first to its last dist
        // value.
        boolean validRoute = route != null && route.points.length >= 2 && route.dist.length > 0 && route.dist[route.dist.length - 1] - route.dist[0] > 0.0;

        if (!validRoute) {
            try {
                // A failing logger goes to ResultKt.createFailure instead of escaping, so the
                // skip still returns false.
                entity.log.invoke("{\"k\":\"e80\",\"t\":" + entity.startMs + ",\"ev\":\"skip\",\"why\":\"" + (route == null ? "no-route" : "short-route") + "\"}");
            } catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
            return false;
        }

        String why = route.validate();
        if (why != null) {
            try {
                entity.log.invoke("{\"k\":\"e80\",\"t\":" + entity.startMs + ",\"ev\":\"skip\",\"why\":\"bad-route\",\"what\":\"" + why + "\"}");
            } catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
            return false;
        }

        TaskRunner taskRunner;
        if (entity.enabled) {
            taskRunner = new SynchronizedRunner();
        } else {
            taskRunner = new DrawContext(9, false);
        }

        TraceHandle traceHandle = new TraceHandle(entity, taskRunner);
        // The handle is published before running is set true, and the first task is posted only
        // after both.
        PdrSession.session = traceHandle;
        PdrSession.current = traceHandle;

        PdrSession.results = null;
        PdrSession.lastLabel = null;
        PdrSession.routeMode = entity.enabled;
        PdrSession.running = true;

        post(traceHandle, new SessionOpenTask(route, entity, traceHandle));

        return true;
    }
}
