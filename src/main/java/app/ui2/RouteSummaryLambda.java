/*
 * Replays DaySummaryKt.DaySummaryCard as a Function2 of a Composer and an integer. It passes the
 * summary, title, RideTimestampState, expanded flag and modifier captured at construction.
 */
package app.ui2;

import it.arriva.pilot.data.Day110;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RouteSummaryLambda implements Function2 {
    public final Day110.Summary summary;
    public final String title;
    public final RideTimestampState state;
    public final boolean expanded;
    public final androidx.compose.ui.Modifier style;
    public final int changedBits;

    public RouteSummaryLambda(Day110.Summary summary, String str, RideTimestampState summaryModel, boolean z, androidx.compose.ui.Modifier modifier, int i) {
        this.summary = summary;
        this.title = str;
        this.state = summaryModel;
        this.expanded = z;
        this.style = modifier;
        this.changedBits = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // changedBits | 1 sets the lowest bit before b1.u_2.L, so changedBits 0 is passed in as 1.
        // No default-bits argument follows the change bits.
        DaySummaryKt.DaySummaryCard(this.summary, this.title, this.state, this.expanded, this.style, composer, b1.u_2.L(this.changedBits | 1));
        return Unit.INSTANCE;
    }
}
