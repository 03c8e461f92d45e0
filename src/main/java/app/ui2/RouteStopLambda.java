/*
 * Calls AppComponents.segmentedSelector with three ints and a click callback captured at
 * construction. It passes changedFlags(1) as the changed argument instead of anything from the
 * caller.
 */
package app.ui2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


public final class RouteStopLambda implements Function2 {
    public final int startIndex;
    public final int endIndex;
    public final int count;
    public final Function1 onItemClick;

    /**
     * idx and item become startIndex and endIndex, the selector's first two arguments in that
     * order.
     */
    public RouteStopLambda(int idx, int item, int count, Function1 onItemClick, int flags) {
        this.startIndex = idx;
        this.endIndex = item;
        this.count = count;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object c, Object ch) {
        Composer c2 = (Composer) c;
        int i = ComposerKt.changedFlags(1);
        AppComponents.segmentedSelector(startIndex, endIndex, count, onItemClick, c2, i);
        return Unit.INSTANCE;
    }
}
