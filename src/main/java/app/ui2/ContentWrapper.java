/*
 * Re-runs showSelectableTabs with the arguments it captured when it was built. Only the composer
 * argument of invoke is used; the second argument is ignored, and each call returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.List;


public final class ContentWrapper implements Function2 {
    public final List entries;
    public final boolean enabled;
    public final int index;
    public final Modifier modifier;
    public final Function1 onSelect;
    public final int changed;
    public final int defaults;
    public final List strings;

    /**
     * The first list goes to strings and the second to entries. In the showSelectableTabs call
     * they come back in that same order: strings first, entries sixth.
     */
    public ContentWrapper(List list, int i, Function1 function1, Modifier modifier, boolean z, List list2, int i2, int i3) {
        this.strings = list;
        this.index = i;
        this.onSelect = function1;
        this.modifier = modifier;
        this.enabled = z;
        this.entries = list2;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Setting bit 0 forces the re-invoked tabs (showSelectableTabs) to run. updateChangedFlags adapts the
        // saved flags for the new call.
        int flags = b1.u_2.L(this.changed | 1);
        // Every captured value is passed unchanged except the flags, and defaults is forwarded as
        // stored.
        CommonComposablesKt.showSelectableTabs(this.strings, this.index, this.onSelect, this.modifier, this.enabled, this.entries, composer, flags, this.defaults);
        return Unit.INSTANCE;
    }
}
