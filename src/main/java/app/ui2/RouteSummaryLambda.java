package app.ui2;

import it.arriva.pilot.data.Day110;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RouteSummaryLambda implements Function2 {
    public final Day110.Summary summary;
    public final String title;
    public final SummaryModel state;
    public final boolean expanded;
    public final r1.o_2 style;
    public final int changedBits;

    public RouteSummaryLambda(Day110.Summary summary, String str, SummaryModel summaryModel, boolean z, r1.o_2 modifier, int i) {
        this.summary = summary;
        this.title = str;
        this.state = summaryModel;
        this.expanded = z;
        this.style = modifier;
        this.changedBits = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Integer) obj2).intValue();
        // The low bit of changedBits is forced on before L, so 8 becomes 9. This call takes no
        // separate default mask, and obj2 is ignored after unboxing.
        DaySummaryKt.DaySummaryCard(this.summary, this.title, this.state, this.expanded, this.style, composer, b1.u_2.L(this.changedBits | 1));
        return Unit.INSTANCE;
    }
}
