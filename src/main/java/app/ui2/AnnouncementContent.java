package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** StatusComponents.StatusChip's restart lambda: it runs the chip again with the arguments it was given. */
final class AnnouncementContent implements Function2<Composer, Integer, Unit> {
    private final boolean enabled;
    private final Modifier modifier;
    private final int durationMs;
    private final ComposableLambda content;
    private final int flags;

    AnnouncementContent(boolean enabled, Modifier modifier, int durationMs, ComposableLambda content, int flags) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.durationMs = durationMs;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        StatusComponents.StatusChip(enabled, modifier, durationMs, content, composer, b1.u_2.L(flags | 1));
        return Unit.INSTANCE;
    }
}
