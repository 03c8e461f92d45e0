/*
 * Replays CommonComposablesKt.drawCaption as a Function2 of a Composer and an integer. It uses the
 * route id, modifier, width, height and visibility captured at construction, together with its
 * change and default bits. Both kinds take the same path.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class RouteOverlayLambda implements Function2 {
    public final int kind;
    public final String routeId;
    public final Modifier style;
    public final int width;
    public final int height;
    public final boolean isVisible;
    public final int changedBits;
    public final int defaultBits;

    /**
     * kind comes from the last constructor argument even though it is the first field. The two
     * ints before it become changedBits and defaultBits.
     */
    public RouteOverlayLambda(String str, Modifier modifier, int i, int i2, boolean z, int i3, int i4, int i5) {
        this.kind = i5;
        this.routeId = str;
        this.style = modifier;
        this.width = i;
        this.height = i2;
        this.isVisible = z;
        this.changedBits = i3;
        this.defaultBits = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches make the identical drawCaption call, so kind does not change what is
        // drawn.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // changedBits | 1 sets the lowest bit before b1.u_2.L, so changedBits 2 is passed
                // in as 3.
                CommonComposablesKt.drawCaption(this.routeId, this.style, this.width, this.height, this.isVisible, composer, b1.u_2.L(this.changedBits | 1), this.defaultBits);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                CommonComposablesKt.drawCaption(this.routeId, this.style, this.width, this.height, this.isVisible, composer2, b1.u_2.L(this.changedBits | 1), this.defaultBits);
                return Unit.INSTANCE;
        }
    }
}
