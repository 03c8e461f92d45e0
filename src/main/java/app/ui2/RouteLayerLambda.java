/*
 * Replays CommonComposablesKt.showTitledDialog as a Function2 of a Composer and an integer. It
 * uses the image vector, the three strings, the modifier, the two booleans and the two callbacks
 * captured at construction. It also forwards the two bit sets with the lowest bit of changedBits
 * forced on.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteLayerLambda implements Function2 {
    public final int changedBits;
    public final androidx.compose.ui.graphics.vector.ImageVector routeSource;
    public final boolean isSelected;
    public final boolean isHighlighted;
    public final String routeId;
    public final String routeName;
    public final String routeColor;
    public final androidx.compose.ui.Modifier routeStyle;
    public final Function0 onClick;
    public final kotlin.jvm.functions.Function3 onLongClick;
    public final int defaultBits;

    /**
     * The parameter order differs from the field order. The three strings become routeId,
     * routeName and routeColor in that order, followed by the modifier, the two booleans, the
     * Function0 and Function3, then changedBits and defaultBits.
     */
    public RouteLayerLambda(androidx.compose.ui.graphics.vector.ImageVector routeSource, String str, String str2, String str3, androidx.compose.ui.Modifier modifier, boolean z, boolean z2, Function0 function0, kotlin.jvm.functions.Function3 function3, int i, int i2) {
        this.routeSource = routeSource;
        this.routeId = str;
        this.routeName = str2;
        this.routeColor = str3;
        this.routeStyle = modifier;
        this.isSelected = z;
        this.isHighlighted = z2;
        this.onClick = function0;
        this.onLongClick = function3;
        this.changedBits = i;
        this.defaultBits = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // changedBits | 1 forces the lowest bit on before b1.u_2.L is applied, so changedBits 6 is
        // passed in as 7. defaultBits goes through unchanged as the final argument.
        CommonComposablesKt.showTitledDialog(this.routeSource, this.routeId, this.routeName, this.routeColor, this.routeStyle, this.isSelected, this.isHighlighted, this.onClick, this.onLongClick, composer, b1.u_2.L(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
