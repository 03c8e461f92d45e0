/*
 * A lambda that calls OnboardingScreens.StepLabel with the captured timestamp, modifier,
 * onValueChange and onClick.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TimedActionContent implements Function2 {
    public final long timestamp;
    public final r1.o_2 modifier;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final Function0 onClick;

    public TimedActionContent(long timestamp, r1.o_2 modifier, kotlin.jvm.functions.Function1 onValueChange, Function0 onClick, int i) {
        this.timestamp = timestamp;
        this.modifier = modifier;
        this.onValueChange = onValueChange;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A composer that is not a b1.n0_2 fails this cast.
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Integer) obj2).getClass();
        // StepLabel always receives b1.u_2.L(1), not a flag captured at construction.
        int changed = b1.u_2.L(1);
        OnboardingScreens.StepLabel(this.timestamp, this.modifier, this.onValueChange, this.onClick, composer, changed);
        return Unit.INSTANCE;
    }
}
