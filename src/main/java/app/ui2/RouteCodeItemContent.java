/*
 * Draws one entry of a lazy list of CodiceVoce codes. The four-argument invoke receives the item
 * scope, the index, the Composer and the change flags, then looks up the code at that index in
 * codes. It draws the code with TransitComponents.CodiceVoceBackground at itemWidth. The Function0
 * it passes along is a SessionStarter built from routeModel, the code and onSelect, and it is kept
 * in the composer's remembered slot across recompositions.
 */
package app.ui2;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import it.arriva.pilot.data.CodiceVoce;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class RouteCodeItemContent implements kotlin.jvm.functions.Function4 {
    public final List codes;
    public final float itemWidth;
    public final FocusManager routeModel;
    public final MutableState onSelect;

    public RouteCodeItemContent(List list, float f, FocusManager itemStyle, MutableState mutableState) {
        this.codes = list;
        this.itemWidth = f;
        this.routeModel = itemStyle;
        this.onSelect = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope itemScope = (LazyItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // The composer is asked about the item scope only when the caller left mask 6 clear. The
        // result records 4 if it changed and 2 if not.
        if ((intValue2 & 6) == 0) {
            intValue2 |= composer.changed(itemScope) ? 4 : 2;
        }
        if ((intValue2 & 48) == 0) {
            intValue2 |= composer.changed(intValue) ? 32 : 16;
        }
        // For example, flags 0 with neither input changed become 2 | 16 = 18. Since 18 & 147 is 18
        // and not 146, the body runs. The group is skipped only when 2, 16 and 128 are all set and
        // bit 1 is clear.
        if (composer.shouldExecute((intValue2 & 147) != 146, intValue2 & 1)) {
            // An index outside the bounds of codes makes get throw.
            CodiceVoce codiceVoce = (CodiceVoce) this.codes.get(intValue);
            composer.startReplaceGroup(68336611);
            FocusManager itemStyle = this.routeModel;
            boolean h = composer.changedInstance(itemStyle) | composer.changed(codiceVoce);
            Object P = composer.rememberedValue();
            // A new SessionStarter is built only when the FocusManager instance or the code
            // changed, or when the remembered value is b1.n_2.a. Otherwise the stored instance is
            // reused, so the callback keeps its identity.
            if (h || P == b1.n_2.a) {
                P = new SessionStarter(itemStyle, codiceVoce, this.onSelect, 0);
                composer.updateRememberedValue(P);
            }
            TransitComponents.CodiceVoceBackground(codiceVoce, this.itemWidth, (Function0) P, composer, 0);
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
