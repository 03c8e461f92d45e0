package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import it.arriva.pilot.data.Run;

/**
 * RunActionLambda's kind 0 (the restart of AppComponents.runDetailRow), moved here as it stands so
 * that RunActionLambda.java builds with its other kind (runRow's restart). Left out of the build
 * (excluded-files.txt) until runDetailRow exists; then it goes back into RunActionLambda's switch.
 */
final class RunActionLambdaPending {
    static Object runDetailRowKind(RunActionLambda self, Object obj, Object i) {
        switch (self.kind) {
            case 0:
                Composer composer = (Composer)obj;
                ((Integer)i).intValue();
                // The incoming change flags are not forwarded. The callee always gets
                // `changedFlags(1)`, whatever the `Integer` argument holds.
                int i2 = ComposerKt.changedFlags(1);
                AppComponents.runDetailRow(this.run, this.action, composer, i2);
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
