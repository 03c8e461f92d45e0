/*
 * Holds one static shared flow under two field names that point to the same instance, so code
 * using either name shares one stream; overflow drops the oldest buffered value.
 */
package app.nav;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;

public abstract class EventFlows {
    public static final MutableSharedFlow flow;
    public static final MutableSharedFlow sharedFlow;

    static {
        flow = x9.f0_2.a(0, 12, BufferOverflow.DROP_OLDEST);
        sharedFlow = EventFlows.flow;
    }
}
