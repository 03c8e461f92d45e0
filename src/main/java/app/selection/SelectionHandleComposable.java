/*
 * Composable lambda that installs the stored DensityHolder as the LocalDensity value and, under
 * it, composes a SelectionHandleContent built from the color, visibility, modifier and position
 * source. When the composer reports nothing to run, it skips to the end of its group instead.
 */
package app.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.lambdas.ComposableLambdas;
import app.units.DensityHolder;
import app.units.LocalDensity;

public final class SelectionHandleComposable implements Function2 {
    public final DensityHolder style;
    public final long color;
    public final boolean isVisible;
    public final Modifier modifier;
    public final HandlePositionSource positionSource;

    public SelectionHandleComposable(DensityHolder densityHolder, long j, boolean z, Modifier modifier, HandlePositionSource handlePositionSource) {
        this.style = densityHolder;
        this.color = j;
        this.isVisible = z;
        this.modifier = modifier;
        this.positionSource = handlePositionSource;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Integer) obj2).intValue();
        // Runs unless the low two bits of the flags equal 2 and the composer agrees to skip. Bit 0
        // of the flags is passed as the second argument.
        if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
            ComposerKt.provideLocals(LocalDensity.local.provides(this.style), ComposableLambdas.composableLambda(1260045569, new SelectionHandleContent(this.color, this.isVisible, this.modifier, this.positionSource), composer), composer, 56);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
