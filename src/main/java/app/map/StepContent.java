/*
 * Re-invokes HazardTimelineRow with the step values and modifier captured at construction, passing
 * updateChangedFlags(1) in place of the incoming changed value.
 */
package app.map;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class StepContent implements Function2 {
    public final Integer badgeCount;
    public final int index;
    public final boolean isFirst;
    public final boolean isLast;
    public final boolean isActive;
    public final Modifier modifier;

    /**
     * The final int argument is not stored; every other argument is kept and handed to
     * HazardTimelineRow in the same order.
     */
    public StepContent(Integer badgeCount, int index, boolean isFirst, boolean isLast, boolean isActive, Modifier modifier, int ignored) {
        this.badgeCount = badgeCount;
        this.index = index;
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.isActive = isActive;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        HazardComponentsKt.HazardTimelineRow(this.badgeCount, this.index, this.isFirst, this.isLast, this.isActive, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
