/*
 * Adapter that calls CommonComposablesKt.drawPressableBox with the stored content, modifier,
 * weight, enabled flag, start and end colors, offsets and shape, plus the incoming composer. It
 * returns u8.a0_2.a.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.runtime.internal.ComposableLambda;

public final class PanelContentWrapper implements kotlin.jvm.functions.Function2 {
    public final Modifier modifier;
    public final kotlin.jvm.functions.Function0 content;
    public final int changedFlags;
    public final int defaultFlags;
    public final float weight;
    public final boolean enabled;
    public final Color startColor;
    public final Color endColor;
    public final float startOffset;
    public final float endOffset;
    public final kotlin.jvm.functions.Function3 shape;

    public PanelContentWrapper(
            kotlin.jvm.functions.Function0 content,
            Modifier modifier,
            float weight,
            boolean enabled,
            Color startColor,
            Color endColor,
            float startOffset,
            float endOffset,
            ComposableLambda shape,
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
        Composer $composer = (Composer) a;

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
