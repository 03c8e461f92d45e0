/*
 * Serves as a Function0 that calls MatricolaEditKt.performSave with the root view, the three
 * MutableStates, the action callback, the Function2, the route key and the FocusManager captured
 * at construction. Both kinds make the same call.
 */
package app.ui2;

import android.view.View;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteUpdateAction implements Function0 {
    public final int kind;
    public final Function0 $onAction;
    public final String routeKey;
    public final Function2 routeModel;
    public final FocusManager routeListener;
    public final View rootView;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;

    /**
     * The order here is key, Function2, FocusManager, view, callback, then the three states and
     * kind. performSave receives these values in a different order.
     */
    public RouteUpdateAction(String str, Function2 function2, FocusManager itemStyle, View view,
            Function0 function0,
            MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.kind = i;
        this.routeKey = str;
        this.routeModel = function2;
        this.routeListener = itemStyle;
        this.rootView = view;
        this.$onAction = function0;
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
    }

    @Override
    public final Object invoke() {
        // The two branches are identical, so kind does not change what is saved or how.
        switch (this.kind) {
            case 0:
                // The view comes first, then stateA, stateB and stateC, then the action callback,
                // routeModel, routeKey and the FocusManager last.
                MatricolaEditKt.performSave(this.rootView, this.stateA, this.stateB, this.stateC, this.$onAction,
                        this.routeModel, this.routeKey, this.routeListener);
                break;
            default:
                MatricolaEditKt.performSave(this.rootView, this.stateA, this.stateB, this.stateC, this.$onAction,
                        this.routeModel, this.routeKey, this.routeListener);
                break;
        }
        return Unit.INSTANCE;
    }
}
