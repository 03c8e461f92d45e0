/*
 * Re-invokes WaitTimeLabel with the stored variant and size, ignoring the incoming changed value
 * apart from requiring it non-null.
 */
package app.map;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class SizedContent implements Function2 {
    public final int variant;
    public final float size;

    /**
     * Arguments arrive as size then variant; the third is not kept.
     */
    public SizedContent(float size, int variant, int ignored) {
        this.variant = variant;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        HazardComponentsKt.WaitTimeLabel(this.variant, this.size, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
