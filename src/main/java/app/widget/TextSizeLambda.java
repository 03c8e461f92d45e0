/*
 * Wraps a text and a size as a Compose content function that takes a Composer and changed flags.
 * invoke sends them to one TicketCardKt draw function chosen by kind and returns Unit.
 */
package app.widget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;




/**
 * Composable body that draws a text at a given size; {@link #kind} selects
 * {@code drawBadge}, {@code drawLed} or {@code drawStalloBadge}.
 */
public final class TextSizeLambda implements Function2 {
    public final int kind; public final String text;
    public final float size;

    public TextSizeLambda(String s, float f, int d2, int kind) {
        this.kind = kind;
        this.text = s;
        this.size = f;
    }

    @Override
    public final Object invoke(Object a, Object js) {
        int kindVal = this.kind;
        Composer composer = (Composer) a;
        ((Integer) js).getClass();
        switch(kindVal) {
            case 0:
                // Each branch passes updateChangedFlags(1) as the draw call's flags, and kind 2 or
                // any other value falls through to drawStalloBadge.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawBadge(text, size, composer, updateChangedFlags);
                break;
            case 1:
                TicketCardKt.drawLed(text, size, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawStalloBadge(text, size, composer, updateChangedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
