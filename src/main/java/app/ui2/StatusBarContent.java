/*
 * A composable body that provides two values, from CommonComposablesKt's titleTextStyle and
 * bodyTextStyle. Within that provision it composes a StatusSectionContent built from the remaining
 * fields.
 */
package app.ui2;

import app.theme.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatusBarContent implements Function2 {
    public final boolean titleValue;
    public final boolean bodyEnabled;
    public final boolean expanded;
    public final String label;
    public final AppColors colors;
    public final int index;
    public final String detail;
    public final kotlin.jvm.functions.Function3 leading;
    public final kotlin.jvm.functions.Function3 trailing;

    public StatusBarContent(boolean titleValue, boolean bodyEnabled, boolean expanded, String label, AppColors colors, int index, String detail, kotlin.jvm.functions.Function3 leading, kotlin.jvm.functions.Function3 trailing) {
        this.titleValue = titleValue;
        this.bodyEnabled = bodyEnabled;
        this.expanded = expanded;
        this.label = label;
        this.colors = colors;
        this.index = index;
        this.detail = detail;
        this.leading = leading;
        this.trailing = trailing;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        int intValue = (Integer) obj2;
        // The second argument is false only when the low two bits equal 2: intValue 2 gives false,
        // intValue 3 gives true.
        if (composer.S(intValue & 1, (intValue & 3) != 2)) {
            b1.e2_2[] providedValues = new b1.e2_2[2];
            providedValues[0] = CommonComposablesKt.titleTextStyle.a(this.titleValue);
            b1.g3_2 bodyLocal = CommonComposablesKt.bodyTextStyle;
            boolean bodyEnabled = this.bodyEnabled;
            // bodyTextStyle receives the opposite of bodyEnabled, while StatusSectionContent still
            // gets bodyEnabled itself.
            providedValues[1] = bodyLocal.a(!bodyEnabled);
            // The inner lambda is created under a fixed key and built from expanded, label,
            // bodyEnabled, colors, index, detail, leading and trailing.
            b1.u_2.b(providedValues, l1.l_2.d(-577787430, new StatusSectionContent(expanded, label, bodyEnabled, colors, index, detail, leading, trailing), composer), composer, 56);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
