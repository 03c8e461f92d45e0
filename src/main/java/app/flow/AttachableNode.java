/*
 * Modifier node that marks itself attached in onAttached. computeBounds turns a bounds source into
 * a rectangle placed relative to this node's own coordinator. runWithCoroutine builds a dispatch
 * callback and a TrackingTask from the given coordinates and runs them inside a coroutine scope.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.gesture.BoundsSource;
import app.recompose.DispatchLambda;
import coroutines.CoroutineScopes;
import geometry.Rect;
import layout.Owner;
import node.AttachAware;
import node.Coordinator;
import node.Nodes;
import query.spec.ModifierNode;
import requests.Requester;
import tasks.PendingTask;

public final class AttachableNode extends ModifierNode implements Requester, AttachAware {
    public PendingTask pendingTask;
    public boolean attached;

    /**
     * Returns null unless this node is active and attached, the given coordinator's node is
     * active, and the source yields a rectangle. Otherwise it offsets that rectangle by the
     * top-left of the given coordinator's bounds, measured from this node's coordinator.
     */
    public static final Rect computeBounds(AttachableNode node, Coordinator coordinates, BoundsSource sourceCoordinates) {
        if (node.isActive && node.attached) {
            Coordinator lookaheadRoot = Nodes.requireCoordinator(node);
            if (!coordinates.getNode().isActive) {
                coordinates = null;
            }
            if (coordinates != null) {
                Rect bounds = (Rect) sourceCoordinates.invoke();
                if (bounds != null) {
                    return bounds.translate(lookaheadRoot.boundsOf(coordinates, false).getTopLeft());
                }
            }
        }
        return null;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onAttached(Owner owner) {
        this.attached = true;
    }

    @Override
    public final Object runWithCoroutine(Coordinator coordinates, BoundsSource sourceCoordinates, ContinuationImpl continuation) {
        final DispatchLambda onLookaheadResult = new DispatchLambda(this, coordinates, sourceCoordinates, 4);
        Object result = CoroutineScopes.coroutineScope(new TrackingTask(this, coordinates, sourceCoordinates, onLookaheadResult, null, 0), continuation);
        // The suspension marker is passed through; any other result is reported as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
