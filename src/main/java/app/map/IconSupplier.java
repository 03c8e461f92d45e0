/*
 * Produces a value for one numeric kind when invoked as a Function0. Kinds 0 to 2 assemble stroked
 * and filled SVG paths into a vector, and the others return the dark colour scheme, a zero, the
 * foreground state or the elapsed realtime. Each call builds or reads afresh, so caching is left
 * to the Lazy wrappers.
 */
package app.map;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;


import app.core.TaggedDelegate;
import app.session2.ForegroundTracker;
import app.theme.ColorTokens;
import vector.VectorBuilder;

/**
 * The value returned depends only on kind. Kinds 0 to 2 build vector icons. (The group's library
 * kinds, Compose and WorkManager defaults, are left out: see README.)
 */
public final class IconSupplier implements Function0 {
    public final int kind;

    public IconSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                TaggedDelegate iconBuilder = new TaggedDelegate("seta-volume");
                iconBuilder.addStrokedPath("M4.25 9.5h3.25l4.75-4v13l-4.75-4H4.25z");
                // Both volume icons share the speaker path; kind 0 adds two arcs and kind 1 adds a
                // cross.
                iconBuilder.addStrokedPath("M15.5 9.25a3.9 3.9 0 0 1 0 5.5M18.1 6.6a7.6 7.6 0 0 1 0 10.8");
                return ((VectorBuilder) iconBuilder.payload).build();
            case 1:
                TaggedDelegate builder2 = new TaggedDelegate("seta-volume-off");
                builder2.addStrokedPath("M4.25 9.5h3.25l4.75-4v13l-4.75-4H4.25z");
                builder2.addStrokedPath("M15.75 9.5l5 5M20.75 9.5l-5 5");
                return ((VectorBuilder) builder2.payload).build();
            case 2:
                TaggedDelegate builder3 = new TaggedDelegate("seta-list");
                builder3.addStrokedPath("M9.25 6.75h10.5M9.25 12h10.5M9.25 17.25h10.5");
                // The three dots, radius 1.6 at x 4.75, sit at the same y values as the three
                // lines, which start at x 9.25.
                builder3.addFilledPath(IconPaths.circlePath(4.75f, 6.75f, 1.6f));
                builder3.addFilledPath(IconPaths.circlePath(4.75f, 12.0f, 1.6f));
                builder3.addFilledPath(IconPaths.circlePath(4.75f, 17.25f, 1.6f));
                return ((VectorBuilder) builder3.payload).build();
            case 4:
                return ColorTokens.darkColorScheme;
            case 9:
                return 0L;
            case 10:
                MutableStateFlow mutableStateFlow = ForegroundTracker.isForegroundFlow;
                return ForegroundTracker.isForeground();
            case 11:
                // Milliseconds since boot, counting time asleep, so the value differs on every
                // call.
                return SystemClock.elapsedRealtime();
            default:
                // Kind 3, kinds 5 to 8 and any other unlisted kind end here.
                throw new IllegalArgumentException("IconSupplier kind " + kind);
        }
    }
}
