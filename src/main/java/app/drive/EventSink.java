/*
 * Stateless singleton collector that casts each emitted value to NotificationContent and writes it
 * into the shared StateFlows.flow, replacing the previous value. It never suspends and returns
 * Unit.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;
import app.nav.NotificationContent;
import app.nav.StateFlows;

// Forwards each notification to StateFlows.flow.
public final class EventSink implements FlowCollector {
    public static final EventSink INSTANCE = new EventSink();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Any value of another type fails here with a ClassCastException.
        NotificationContent content = (NotificationContent) obj;
        StateFlows.flow.setValue(content);
        return Unit.INSTANCE;
    }
}
