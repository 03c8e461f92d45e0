/*
 * Stores the arguments of one AppComponents.importError call and repeats it when invoked with a
 * composer and an Integer. The stored changed flags get bit 0 set before b1.u_2.L. The Function0,
 * both booleans, the l1.g_2 content and the defaults mask pass through as stored.
 */
package app.ui2;

public final class RunInfoContent implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $run;
    public final boolean $selected;
    public final boolean $enabled;
    public final l1.g_2 $content;
    public final int $$changed;
    public final int $$default;

    public RunInfoContent(kotlin.jvm.functions.Function0 run, boolean selected, boolean enabled, l1.g_2 content, int changed, int defaults) {
        this.$run = run;
        this.$selected = selected;
        this.$enabled = enabled;
        this.$content = content;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Integer) obj2).getClass();
        int flags = b1.u_2.L(this.$$changed | 1);
        AppComponents.importError(this.$run, this.$selected, this.$enabled, this.$content, composer, flags, this.$$default);
        return u8.a0_2.a;
    }
}
