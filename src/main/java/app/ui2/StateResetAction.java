package app.ui2;

public final class StateResetAction implements kotlin.jvm.functions.Function0 {
    public final b1.k1_2 visibleState;
    public final b1.k1_2 expandedState;
    public final int actionMode;

    public StateResetAction(b1.k1_2 visibleState, b1.k1_2 expandedState, int actionMode) {
        this.actionMode = actionMode;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke() {
        // Every mode sets visible to false and expanded to true. Mode 0 writes the Boolean values
        // directly, while the other modes go through the MapScreenKt setters.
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
