package app.flow;
import androidx.compose.ui.Modifier;


/**
 * Wires the host's {@link ApproachTracker} into the modifier chain.
 */
public abstract class FlowExtKt {
    /**
     * Appends a TrackerElement for approach after the modifiers already in the chain.
     */
    public static final Modifier wrapWithHandler(Modifier modifier, ApproachTracker approach) {
        return modifier.then(new TrackerElement(approach));
    }
}
