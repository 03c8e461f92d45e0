/*
 * Replays CommonComposablesKt.showActionRow as a Function2 of a Composer and an integer. It uses
 * the label, onClick, modifier, ActionRowSize, enabled flag, image vector, active flag, count and
 * trailing callback captured at construction, along with its change and default bits.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteOptionsLambda implements Function2 {
    public final String label;
    public final Function0 onClick;
    public final androidx.compose.ui.Modifier style;
    public final ActionRowSize options;
    public final boolean enabled;
    public final androidx.compose.ui.graphics.vector.ImageVector flags;
    public final boolean isActive;
    public final int count;
    public final Function0 trailing;
    public final int changedBits;
    public final int defaultBits;

    /**
     * The arguments are stored in the order they are given. The last two ints become changedBits
     * and defaultBits, and both are used only in the forwarded call.
     */
    public RouteOptionsLambda(String str, Function0 function0, androidx.compose.ui.Modifier modifier, ActionRowSize options, boolean z, androidx.compose.ui.graphics.vector.ImageVector flags, boolean z2, int i, Function0 function02, int i2, int i3) {
        this.label = str;
        this.onClick = function0;
        this.style = modifier;
        this.options = options;
        this.enabled = z;
        this.flags = flags;
        this.isActive = z2;
        this.count = i;
        this.trailing = function02;
        this.changedBits = i2;
        this.defaultBits = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The lowest bit of changedBits is set before b1.u_2.L, so changedBits 0 arrives as 1 and
        // 4 arrives as 5. defaultBits is passed as is.
        CommonComposablesKt.showActionRow(this.label, this.onClick, this.style, this.options, this.enabled, this.flags, this.isActive, this.count, this.trailing, composer, b1.u_2.L(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
