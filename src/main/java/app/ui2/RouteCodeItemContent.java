package app.ui2;

import it.arriva.pilot.data.CodiceVoce;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class RouteCodeItemContent implements kotlin.jvm.functions.Function4 {
    public final List codes;
    public final float itemWidth;
    public final w1.l_2 routeModel;
    public final b1.k1_2 onSelect;

    public RouteCodeItemContent(List list, float f, w1.l_2 itemStyle, b1.k1_2 mutableState) {
        this.codes = list;
        this.itemWidth = f;
        this.routeModel = itemStyle;
        this.onSelect = mutableState;
    }

    @Override
    public final Object e(Object obj, Object obj2, Object obj3, Object obj4) {
        d0.c_2 itemScope = (d0.c_2) obj;
        int intValue = ((Number) obj2).intValue();
        b1.n0_2 composer = (b1.n0_2) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // Bits the caller left at zero are filled in: 4 or 2 from f(itemScope), and 32 or 16 from
        // d(intValue).
        if ((intValue2 & 6) == 0) {
            intValue2 |= composer.f(itemScope) ? 4 : 2;
        }
        if ((intValue2 & 48) == 0) {
            intValue2 |= composer.d(intValue) ? 32 : 16;
        }
        // With bits 2 and 16 set, the mask gives 18, not 146, so the body runs.
        if (composer.S(intValue2 & 1, (intValue2 & 147) != 146)) {
            // The index must lie within codes, or get throws.
            CodiceVoce codiceVoce = (CodiceVoce) this.codes.get(intValue);
            composer.b0(68336611);
            w1.l_2 itemStyle = this.routeModel;
            // The single | makes both checks run. The callback is rebuilt when either one reports
            // true or P returns the sentinel.
            boolean h = composer.h(itemStyle) | composer.f(codiceVoce);
            Object P = composer.P();
            if (h || P == b1.n_2.a) {
                P = new SessionStarter(itemStyle, codiceVoce, this.onSelect, 0);
                composer.m0(P);
            }
            TransitComponents.CodiceVoceBackground(codiceVoce, this.itemWidth, (Function0) P, composer, 0);
            composer.p(false);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
