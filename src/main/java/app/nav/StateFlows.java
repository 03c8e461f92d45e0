package app.nav;

import x9.f0_2;
import x9.o0_2;

public abstract class StateFlows {
    public static final o0_2 flow = f0_2.b(null);
    public static final o0_2 flowAlias;

    static {
        // Same instance as flow, not a separate state.
        flowAlias = StateFlows.flow;
    }
}
