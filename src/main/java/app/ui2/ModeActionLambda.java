package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Restart lambda picked by kind: 0 and 1 draw a progress bar (MapScreenKt.ProgressBar, the night
 * dimming, whose own restart block this is), 2 and any other value draw a hazard icon (moved to the
 * left-out ModeActionLambdaPending.java until HazardComponentsKt.HazardIcon exists), always at the
 * stored scale.
 */
public final class ModeActionLambda implements Function2 {

    public final int kind;

    public final float scale;

    /**
     * changedFlags is not stored; each call builds its flags from 1 instead.
     */
    public ModeActionLambda(float scale, int changedFlags, int kind) {
        this.kind = kind;
        this.scale = scale;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.kind) {
            case 0:
                // The flags passed on always come from 1, never from the caller's value.
                int current = RecomposeScopeImplKt.updateChangedFlags(1);
                MapScreenKt.ProgressBar(this.scale, composer, current);
                return Unit.INSTANCE;
            case 1:
                int current2 = RecomposeScopeImplKt.updateChangedFlags(1);
                MapScreenKt.ProgressBar(this.scale, composer, current2);
                return Unit.INSTANCE;
            default:
                // Kinds 2 and up (HazardComponentsKt.HazardIcon): ModeActionLambdaPending.java.
                throw new IllegalArgumentException("ModeActionLambda kind " + this.kind + " (ModeActionLambdaPending.java)");
        }
    }
}
