package app.nav;

import work.constraints.a_2;
import x9.e0_2;

public abstract class EventFlows {
    public static final e0_2 flow;
    public static final e0_2 sharedFlow;

    static {
        flow = x9.f0_2.a(0, 12, a_2.DROP_OLDEST);
        // Both names refer to one instance, so they see the same events.
        sharedFlow = EventFlows.flow;
    }
}
