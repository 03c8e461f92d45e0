package app.nav;

import x9.f0_2;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class StateFlows {
    public static final MutableStateFlow flow = f0_2.b(null);
    public static final MutableStateFlow flowAlias;
    /** The nav notification's content as NavService reads and collects it; the same instance as flow. */
    public static final MutableStateFlow<NotificationContent> notif;

    static {
        // Same instance as flow, not a separate state.
        flowAlias = StateFlows.flow;
        notif = StateFlows.flow;
    }
}
