package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.jvm.functions.Function2;
import app.map.HazardComponentsKt;
import kotlin.Unit;

/**
 * Restart lambda picked by kind: 0 and 1 draw a progress bar, 2 and any other value draw a hazard
 * icon, always at the stored scale.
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
                int current = ComposerKt.updateChangedFlags(1);
                ProgressComponents.ProgressBar(this.scale, composer, current);
                return Unit.INSTANCE;
            case 1:
                int current2 = ComposerKt.updateChangedFlags(1);
                ProgressComponents.ProgressBar(this.scale, composer, current2);
                return Unit.INSTANCE;
            case 2:
                int current3 = ComposerKt.updateChangedFlags(1);
                HazardComponentsKt.HazardIcon(this.scale, composer, current3);
                return Unit.INSTANCE;
            default:
                int current4 = ComposerKt.updateChangedFlags(1);
                HazardComponentsKt.HazardIcon(this.scale, composer, current4);
                return Unit.INSTANCE;
        }
    }
}
