package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.map.HazardComponentsKt;
import kotlin.Unit;

/**
 * ModeActionLambda's kinds 2 and up (the hazard icon's restart), moved here as they stand so that
 * ModeActionLambda.java builds. Left out of the build (excluded-files.txt) until
 * HazardComponentsKt.HazardIcon exists; then they go back into ModeActionLambda's switch.
 */
final class ModeActionLambdaPending {
    static Object hazardIconKind(ModeActionLambda self, Composer composer) {
        switch (self.kind) {
            case 2:
                int current3 = RecomposeScopeImplKt.updateChangedFlags(1);
                HazardComponentsKt.HazardIcon(self.scale, composer, current3);
                return Unit.INSTANCE;
            default:
                int current4 = RecomposeScopeImplKt.updateChangedFlags(1);
                HazardComponentsKt.HazardIcon(self.scale, composer, current4);
                return Unit.INSTANCE;
        }
    }
}
