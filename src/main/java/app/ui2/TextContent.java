/*
 * Two-argument composable lambda that shows a title with an action, choosing the component by
 * kind. Kinds 0, 1 and 2 forward title and content to textButton, historyAction or actionRow, and
 * unknown kinds go to linkButton. Kind 3 draws the title itself through y0.d0_2.b, with the title
 * style, a fixed colour and a modifier chain that carries content. The two-argument constructor
 * always selects kind 3.
 */
package app.ui2;

import app.theme.TextStyles;

public final class TextContent implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 content;
    public final String title;
    public final int kind;

    public TextContent(String title, kotlin.jvm.functions.Function0 content) {
        this.kind = 3;
        this.content = content;
        this.title = title;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        b1.n0_2 composer;
        switch (this.kind) {
            case 0: {
                composer = (b1.n0_2) p0;
                ((Integer) p1).intValue();
                // Each forwarding kind ignores the incoming flag value and passes the result of
                // b1.u_2.L(1) instead.
                int changed = b1.u_2.L(1);
                TransitComponents.textButton(this.title, this.content, composer, changed);
                break;
            }
            case 1: {
                composer = (b1.n0_2) p0;
                ((Integer) p1).intValue();
                int changed = b1.u_2.L(1);
                HistoryComposables.historyAction(this.title, this.content, composer, changed);
                break;
            }
            case 2: {
                composer = (b1.n0_2) p0;
                ((Integer) p1).intValue();
                int changed = b1.u_2.L(1);
                Components.actionRow(this.title, this.content, composer, changed);
                break;
            }
            case 3: {
                b1.n0_2 composer3 = (b1.n0_2) p0;
                int changedFlags = ((Integer) p1).intValue();
                // Kind 3 uses the incoming flags. The body runs when composer3.S accepts the low
                // bit and the check that bits 0-1 are not 2, and otherwise V is called.
                if (composer3.S(changedFlags & 1, (changedFlags & 3) != 2)) {
                    d3.r0_2 titleStyle = TextStyles.title;
                    long titleColor = y1.t_2.c;
                    r1.o_2 baseModifier = r1.l_2.a;
                    float f = 1.0f;
                    // The modifier chain is built in a fixed order: b0.i2_2.c with 1.0f, then
                    // v.n_2.j holding content, then b0.b_2.u with 16.
                    r1.o_2 filledModifier = b0.i2_2.c(baseModifier, f);
                    r1.o_2 focusModifier = v.n_2.j(filledModifier, false, null, new a3.j_2(0), this.content, 11);
                    r1.o_2 paddedModifier = b0.b_2.u(focusModifier, 16);
                    y0.d0_2.b(this.title, paddedModifier, titleColor, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, titleStyle, composer3, 384, 24960, 110584);
                    return u8.a0_2.a;
                }
                composer3.V();
                return u8.a0_2.a;
            }
            default: {
                composer = (b1.n0_2) p0;
                ((Integer) p1).intValue();
                int changed = b1.u_2.L(1);
                TransitComponents.linkButton(this.title, this.content, composer, changed);
                break;
            }
        }
        return u8.a0_2.a;
    }

    /**
     * marker is never read. kind alone selects the branch in invoke, and values outside 0 to 3
     * fall through to linkButton.
     */
    public TextContent(String title, kotlin.jvm.functions.Function0 content, int marker, int kind) {
        this.kind = kind;
        this.title = title;
        this.content = content;
    }
}
