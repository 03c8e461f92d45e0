/*
 * Replays TransitComponents.ToolsPanel as a Function2 with the checked flag, toggle callback and
 * l1.g_2 content captured at construction. The Composer is cast to b1.n0_2 for the call.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteToggleLambda implements Function2 {
    public final int kind;
    public final boolean $checked;
    public final l1.g_2 $content;
    public final Function0 $onToggle;

    public RouteToggleLambda(boolean z, Function0 function0, l1.g_2 composableLambda,
            int i, int i2) {
        this.kind = i2;
        this.$checked = z;
        this.$onToggle = function0;
        this.$content = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Integer) obj2).intValue();
        // Both branches are identical, so kind has no effect on the call.
        switch (i) {
            case 0:
                // A fixed 385 goes through b1.u_2.L in place of stored change bits.
                int L = b1.u_2.L(385);
                TransitComponents.ToolsPanel(this.$checked, this.$onToggle, this.$content, composer, L);
                break;
            default:
                int L2 = b1.u_2.L(385);
                TransitComponents.ToolsPanel(this.$checked, this.$onToggle, this.$content, composer, L2);
                break;
        }
        return Unit.INSTANCE;
    }
}
