/*
 * Holds every argument of LabelComponents.labelText so the call can be replayed later as a
 * two-argument function that takes the composer and a flags integer.
 */
package app.ui2;

public final class LabelText implements kotlin.jvm.functions.Function2 {

    public final String label;
    public final r1.o_2 modifier;
    public final StatusColors text;
    public final f2.f_2 textStyle;
    public final long duration;
    public final float elevation;
    public final boolean enabled;
    public final String labelStr;
    public final int maxLines;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int flags;
    public final int defaultFlags;

    public LabelText(String label, r1.o_2 modifier, StatusColors text,
                     f2.f_2 textStyle, long duration, float elevation,
                     boolean enabled, String labelStr, int maxLines,
                     kotlin.jvm.functions.Function0 onClick, int flags, int defaultFlags) {
        this.label = label;
        this.modifier = modifier;
        this.text = text;
        this.textStyle = textStyle;
        this.duration = duration;
        this.elevation = elevation;
        this.enabled = enabled;
        this.labelStr = labelStr;
        this.maxLines = maxLines;
        this.onClick = onClick;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        b1.n0_2 composer1 = (b1.n0_2) p0;
        b1.n0_2 composer = composer1;
        ((Integer) p1).intValue();
        // The low bit is forced on in the stored flags before they go through b1.u_2.L. For
        // example, flags 6 becomes 7. defaultFlags is forwarded untouched as the last argument.
        int changed = b1.u_2.L(this.flags | 1);
        LabelComponents.labelText(this.label, this.modifier, this.text, this.textStyle,
                this.duration, this.elevation, this.enabled, this.labelStr,
                this.maxLines, this.onClick, composer, changed, this.defaultFlags);
        return u8.a0_2.a;
    }
}
