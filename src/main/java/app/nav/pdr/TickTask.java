/*
 * Function0 whose kind chooses between a session step and a frame lookup. The payload must be a
 * TraceHandle for kind 0 and a FrameClock for any other kind, or the cast throws.
 */
package app.nav.pdr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.clock.FrameClock;
import app.clock.FrameSource;

/**
 * Kind 0 runs one session tick; any other kind reads the frame source at the given time.
 */
public final class TickTask implements Function0 {
    public final int kind;
    public final Object payload;
    public final long time;

    public TickTask(int kind, long time, Object payload) {
        this.kind = kind;
        this.time = time;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                TraceHandle handle = (TraceHandle) this.payload;
                long currentMs = this.time;
                TrackSession session = handle.session;
                // A missing or closed session skips the tick entirely, including the cost sample.
                if (session != null && !session.closed) {
                    long tickStart = System.nanoTime();

                    try {
                        Estimator estimator = session.estimator;
                        if (estimator != null) {
                            // Drains the session into the estimator up to 6000 ms before the tick
                            // time, then checks the estimator is finite and reports the position
                            // at the tick time.
                            session.drainTo(estimator, currentMs - 6000L, false);
                            TrackSession.checkFinite(estimator);
                            Vec2 positionAt = TraceWriter.positionAt(estimator, currentMs);
                            session.onModeChange(currentMs, positionAt);
                        }
                    } catch (Throwable error) {
                        session.fail("tick", error);
                    }

                    // If the session became closed during the tick, no cost sample is recorded;
                    // the value recorded is a System.nanoTime difference.
                    if (!session.closed) {
                        session.tickCost.record(System.nanoTime() - tickStart);
                    }
                }

                return Unit.INSTANCE;
            }

            default: {
                FrameSource source = (FrameSource) this.payload;
                long timestamp = this.time;
                return ((FrameClock) source).valueAt(timestamp);
            }
        }
    }
}
