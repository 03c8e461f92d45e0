/*
 * A Function0 whose result depends on a fixed kind. Kinds 0, 4 and 6 return a clock reading as a
 * boxed Long. Kind 28 builds the seta-flag vector, and every other kind builds the seta-stop
 * vector. Nothing is cached, so each invoke reads the clock again or builds a new image.
 */
package app.session;

import android.os.SystemClock;

import app.core.TaggedDelegate;
import app.map.IconPaths;

import kotlin.jvm.functions.Function0;

import vector.VectorBuilder;

/**
 * Zero-argument factory; the value produced depends on the kind given at construction. (The
 * group's library kinds, SQLite framework reflection, Compose defaults and stdlib internals, are
 * left out: see README.)
 */
public final class ApproachTracker implements Function0 {
    public final int kind;

    public ApproachTracker(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Kind 0 gives System.nanoTime, 4 gives wall-clock milliseconds, and 6 gives Android
        // elapsed-realtime nanoseconds, which keep counting through deep sleep, so readings from
        // different kinds cannot be compared.
        switch (kind) {
            case 0:
                return System.nanoTime();
            case 4:
                return System.currentTimeMillis();
            case 6:
                return SystemClock.elapsedRealtimeNanos();
            case 28:
                {
                    TaggedDelegate icon = new TaggedDelegate("seta-flag");
                    icon.addStrokedPath("M6 21V4.25");
                    icon.addStrokedPath("M6 4.75h11.25l-2.25 4 2.25 4H6");
                    return ((VectorBuilder) icon.payload).build();
                }
            default:
                {
                    TaggedDelegate icon = new TaggedDelegate("seta-stop");
                    icon.addStrokedPath(IconPaths.circlePath(12.0F, 12.0F, 8.75F));
                    icon.addFilledPath("M10 8.75h4a1.25 1.25 0 0 1 1.25 1.25v4a1.25 1.25 0 0 1 -1.25 1.25h-4a1.25 1.25 0 0 1 -1.25 -1.25v-4a1.25 1.25 0 0 1 1.25 -1.25z");
                    return ((VectorBuilder) icon.payload).build();
                }
        }
    }

    /**
     * The second argument is ignored, and the result depends on kind alone.
     */
    public ApproachTracker(int kind, Object unused) {
        this.kind = kind;
    }
}
