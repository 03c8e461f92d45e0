package app.nav;

import x9.f0_2;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class StateFlows {
    public static final MutableStateFlow flow = f0_2.b(null);
    public static final MutableStateFlow flowAlias;

    static {
        // Same instance as flow, not a separate state.
        flowAlias = StateFlows.flow;
    }
}
