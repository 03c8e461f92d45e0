/*
 * Captures every argument of CommonComposablesKt.showInfoCard so it can be invoked later as a
 * (Composer, Integer) lambda. invoke passes them on in constructor order, with the composer
 * inserted before the two flag values.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SheetContent implements Function2 {
    public final Function0 onClick;
    public final androidx.compose.ui.Modifier modifier;
    public final String title;
    public final String text;
    public final boolean enabled;
    public final boolean selected;
    public final kotlin.jvm.functions.Function3 leading;
    public final kotlin.jvm.functions.Function3 trailing;
    public final int changedFlags;
    public final int defaultFlags;

    public SheetContent(Function0 onClick, androidx.compose.ui.Modifier modifier, String title, String text, boolean enabled, boolean selected, kotlin.jvm.functions.Function3 leading, kotlin.jvm.functions.Function3 trailing, int changedFlags, int defaultFlags) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.title = title;
        this.text = text;
        this.enabled = enabled;
        this.selected = selected;
        this.leading = leading;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The low bit is set first, so changedFlags 0 gives 1 and 4 gives 5 before b1.u_2.L.
        int changed = b1.u_2.L(this.changedFlags | 1);
        CommonComposablesKt.showInfoCard(this.onClick, this.modifier, this.title, this.text, this.enabled, this.selected, this.leading, this.trailing, composer, changed, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
