/*
 * Adapter that calls CommonComposablesKt.drawPressableBox with the stored content, modifier,
 * weight, enabled flag, start and end colors, offsets and shape, plus the incoming composer. It
 * returns u8.a0_2.a.
 */
package app.ui2;

public final class PanelContentWrapper implements kotlin.jvm.functions.Function2 {
    public final r1.o_2 modifier;
    public final kotlin.jvm.functions.Function0 content;
    public final int changedFlags;
    public final int defaultFlags;
    public final float weight;
    public final boolean enabled;
    public final y1.t_2 startColor;
    public final y1.t_2 endColor;
    public final float startOffset;
    public final float endOffset;
    public final l1.g_2 shape;

    public PanelContentWrapper(
            kotlin.jvm.functions.Function0 content,
            r1.o_2 modifier,
            float weight,
            boolean enabled,
            y1.t_2 startColor,
            y1.t_2 endColor,
            float startOffset,
            float endOffset,
            l1.g_2 shape,
            int changedFlags,
            int defaultFlags
    ) {
        this.content = content;
        this.modifier = modifier;
        this.weight = weight;
        this.enabled = enabled;
        this.startColor = startColor;
        this.endColor = endColor;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.shape = shape;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * The second argument is ignored. The flags passed on come only from the stored fields.
     */
    @Override
    public final Object invoke(Object a, Object i) {
        b1.n0_2 $composer = (b1.n0_2) a;

        // The low bit of changedFlags is always set before b1.u_2.L. For example, changedFlags 6
        // becomes 7, and 7 stays 7. defaultFlags is passed on unchanged.
        int changed1 = b1.u_2.L(
                changedFlags | 1);
        CommonComposablesKt.drawPressableBox(
                content, modifier,
                weight, enabled, startColor,
                endColor,
                startOffset,
                endOffset,
                shape,
                $composer, changed1, defaultFlags);

        return u8.a0_2.a;
    }
}
