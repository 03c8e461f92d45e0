/*
 * Calls GuidanceContentKt.SheetButton with a stored action, two flags, a color and content,
 * passing fixed changed flags 24577 and the stored $$default value.
 */
package app.map;

public final class PlaybackHeaderLambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $action;
    public final boolean $hasPrev;
    public final boolean $hasSaved;
    public final y1.t_2 $colors;
    public final l1.g_2 $content;
    public final int $$default;

    /**
     * Of the two trailing ints, only i2 is kept, as $$default; i is dropped.
     */
    public PlaybackHeaderLambda(kotlin.jvm.functions.Function0 function0, boolean z, boolean z2, y1.t_2 color, l1.g_2 content, int i, int i2) {
        this.$action = function0;
        this.$hasPrev = z;
        this.$hasSaved = z2;
        this.$colors = color;
        this.$content = content;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Number) obj2).intValue();
        GuidanceContentKt.SheetButton(this.$action, this.$hasPrev, this.$hasSaved, this.$colors, this.$content, composer, b1.u_2.L(24577), this.$$default);
        return u8.a0_2.a;
    }
}
