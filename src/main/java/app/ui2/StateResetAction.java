/*
 * Callback that writes false to visibleState and then true to expandedState. Mode 0 sets Boolean
 * values directly, while every other mode goes through the MapScreenKt setters.
 */
package app.ui2;

public final class StateResetAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState visibleState;
    public final androidx.compose.runtime.MutableState expandedState;
    public final int actionMode;

    public StateResetAction(androidx.compose.runtime.MutableState visibleState, androidx.compose.runtime.MutableState expandedState, int actionMode) {
        this.actionMode = actionMode;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke() {
        // Mode 1 and the default branch make identical calls, so any actionMode other than 0
        // behaves the same way.
        switch (actionMode) {
            case 0:
                visibleState.setValue(Boolean.FALSE);
                expandedState.setValue(Boolean.TRUE);
                break;
            case 1:
                MapScreenKt.setVisible(visibleState, false);
                MapScreenKt.setExpanded(expandedState, true);
                break;
            default:
                MapScreenKt.setVisible(visibleState, false);
                MapScreenKt.setExpanded(expandedState, true);
                break;
        }
        return u8.a0_2.a;
    }
}
