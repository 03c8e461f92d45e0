/*
 * Holds a target and defers a call to w1.u_2.a with it until invoke runs. Each variant makes that
 * same call, then returns Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearTargetAction implements Function0 {
    public final int variant;
    public final w1.u_2 target;

    public ClearTargetAction(w1.u_2 target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                w1.u_2.a(this.target);
                break;
            default:
                w1.u_2.a(this.target);
                break;
        }
        return Unit.INSTANCE;
    }
}
