package app.map;

/**
 * MapLambda's variant 3 (a labelled button's restart, w.f_2.c with its colours w.c_2), moved here as
 * it stands, with the constructor that sets it, so that MapLambda.java builds. Left out of the build
 * (excluded-files.txt) until w.c_2 and w.f_2 exist; then the constructor and the branch go back into
 * MapLambda.
 */
final class MapLambdaPending {
    final int $$changed;
    final Object $action;
    final Object $subject;
    final boolean $enabled;
    final Object $icon;
    final Object $mapInstance;
    final Object $style;
    final int $variant;

    MapLambdaPending(String str, boolean z, w.c_2 colors, r1.o_2 modifier, kotlin.jvm.functions.Function3 function3, kotlin.jvm.functions.Function0 function0, int i) {
        // This constructor always sets variant 3, which reaches the default branch. That branch
        // casts the fields to String, w.c_2, r1.o_2, i9.f_2 and i9.a_2.
        this.$variant = 3;
        this.$subject = str;
        this.$enabled = z;
        this.$mapInstance = colors;
        this.$style = modifier;
        this.$icon = function3;
        this.$action = function0;
        this.$$changed = i;
    }

    Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            default: {
                String label = (String) this.$subject;
                w.c_2 colors = (w.c_2) this.$mapInstance;
                r1.o_2 modifier = (r1.o_2) this.$style;
                kotlin.jvm.functions.Function3 icon = (kotlin.jvm.functions.Function3) this.$icon;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.$action;
                b1.n0_2 composer = (b1.n0_2) obj;
                ((Number) obj2).intValue();
                w.f_2.c(label, this.$enabled, colors, modifier, icon, action, composer, b1.u_2.L(this.$$changed | 1));
                break;
            }
        }
        return u8.a0_2.a;
    }
}
