/*
 * Re-invokes OnboardingScreens.StyledText with the captured time, modifier, callbacks and style
 * each time it is called.
 */
package app.ui2;

public final class RouteHeader implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $onAction;
    public final kotlin.jvm.functions.Function1 $onRetry;
    public final int $style;
    public final long $time;
    public final int $$changed1;
    public final r1.o_2 $modifier;

    public RouteHeader(long time, r1.o_2 modifier, kotlin.jvm.functions.Function1 onRetry, kotlin.jvm.functions.Function0 onAction, int changed, int style) {
        this.$time = time;
        this.$modifier = modifier;
        this.$onRetry = onRetry;
        this.$onAction = onAction;
        this.$$changed1 = changed;
        this.$style = style;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((b1.n0_2) composer, ((Integer) changed).intValue());
        return u8.a0_2.a;
    }

    public final void invoke(b1.n0_2 composer, int changed) {
        // The invoke argument is ignored. $$changed1 has its lowest bit set (6 becomes 7), and
        // $style is passed in the last position.
        OnboardingScreens.StyledText(this.$time, this.$modifier, this.$onRetry, this.$onAction, composer, b1.u_2.L(this.$$changed1 | 1), this.$style);
    }
}
