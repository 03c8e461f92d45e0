/*
 * Composable lambda that renders one run row by passing its run and action to
 * AppComponents.runRow. Every kind value reaches the same default branch, which unboxes and drops
 * the incoming flags and takes the last argument from b1.u_2.L(1). The index constructor argument
 * is not stored.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import it.arriva.pilot.data.Run;

public final class RunActionLambda implements Function2 {
    public final int kind;
    public final Run run;
    public final Function0 action;

    public RunActionLambda(Run run, Function0 function0, int index, int kind) {
        this.kind = kind;
        this.run = run;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        switch (this.kind) {
            // Kind 0 (runDetailRow's restart) waits in RunActionLambdaPending.java.
            default:
                Composer composer2 = (Composer)obj;
                ((Integer)i).intValue();
                int i3 = b1.u_2.L(1);
                AppComponents.runRow(this.run, this.action, composer2, i3);
                return Unit.INSTANCE;
        }
    }
}
