/*
 * Calls UiHelpersKt.RouteDetailsSection with a route, map state, run list and display options
 * captured at construction. The only constructor fixes kind at 1, and the switch has just a
 * default branch, so every call takes that one path.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.drive.MapUiState;
import app.ui.compose3.UiHelpersKt;
import it.arriva.pilot.data.RouteData;
import java.util.ArrayList;

public final class RouteScreenContent implements Function2 {
    public final int kind;
    public final int padding;
    public final boolean showDetails;
    public final String header;
    public final boolean showBadge;
    /**
     * stop, route, runs and onClick are held as Object. invoke casts them back to MapUiState,
     * RouteData, ArrayList and Function0, so they must keep the types the constructor accepts.
     */
    public final Object stop;
    public final Object route;
    public final Object runs;
    public final kotlin.Function onClick;

    // Kind 0 (the route screen's section) waits in RouteScreenContentPending.java.

    public RouteScreenContent(RouteData route1, MapUiState stopName, boolean isStopSelected, ArrayList selectedSequence, String padding2, boolean showBadge1, Function0 onClick1, int padding1) {
        this.kind = 1;
        this.route = route1;
        this.stop = stopName;
        this.showDetails = isStopSelected;
        this.runs = selectedSequence;
        this.header = padding2;
        this.showBadge = showBadge1;
        this.onClick = onClick1;
        this.padding = padding1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            default:
                {
                    RouteData route1 = (RouteData) this.route;
                    MapUiState stopName = (MapUiState) this.stop;
                    ArrayList selectedSequence = (ArrayList) this.runs;
                    Function0 onClickAction = (Function0) this.onClick;
                    Composer composer = (Composer) obj;
                    // The changed value passed on is padding with bit 0 set, run through b1.u_2.L.
                    // For example, padding 6 gives L(7).
                    int changed = b1.u_2.L(this.padding | 1);
                    UiHelpersKt.RouteDetailsSection(route1, stopName, this.showDetails, selectedSequence, this.header, this.showBadge, onClickAction, composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
