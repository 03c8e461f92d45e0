/*
 * Acts as a lifecycle observer with two behaviours chosen by kind, reading its three untyped
 * constructor values through casts. With kind 0, it adds an entry to a registry's observers list
 * when the owner reaches minState and removes it when the owner drops below that state. It runs
 * the registry's runnable after each of those changes and unregisters the entry on destroy. With
 * any other kind, it calls a transform on start and keeps the result in a shared reference, then
 * on stop runs that result's cleanup and clears the reference.
 */
package app.ui.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleOwnerWrapper
import app.mapstyle.Cleanup
import java.io.Serializable
import kotlin.jvm.internal.Ref

class LifecycleDispatchObserver(
    val dispatcher: Any,
    val minState: Serializable,
    val observer: Any,
    val kind: Int
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // Kind 0 expects an ObserverRegistry, a Lifecycle.State and a RegistryEntry. Every other
        // kind expects a LifecycleOwnerWrapper, a Ref.ObjectRef and a function, so other types
        // fail with ClassCastException.
        when (kind) {
            0 -> {
                val registry = dispatcher as ObserverRegistry
                val state = minState as Lifecycle.State
                val lifecycleObserver = observer as RegistryEntry
                val runnable = registry.runnable
                val observers = registry.observers
                // Event that brings the owner up to the target state
                val upEvent = when (state) {
                    Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
                    Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
                    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
                    else -> null
                }
                // With STARTED, for example, ON_START adds the entry and ON_STOP removes it.
                // INITIALIZED or DESTROYED give a null up-event, which no event matches.
                if (event == upEvent) {
                    observers.add(lifecycleObserver)
                    runnable.run()
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // This branch is checked first, so with CREATED, ON_DESTROY goes through
                    // removeObserver rather than the down-event path below.
                    registry.removeObserver(lifecycleObserver)
                } else {
                    // Event that takes the owner down from the target state
                    val downEvent = when (state) {
                        Lifecycle.State.CREATED -> Lifecycle.Event.ON_DESTROY
                        Lifecycle.State.STARTED -> Lifecycle.Event.ON_STOP
                        Lifecycle.State.RESUMED -> Lifecycle.Event.ON_PAUSE
                        else -> null
                    }
                    if (event == downEvent) {
                        observers.remove(lifecycleObserver)
                        runnable.run()
                    }
                }
            }
            else -> {
                val owner = dispatcher as LifecycleOwnerWrapper
                @Suppress("UNCHECKED_CAST")
                val ref = minState as Ref.ObjectRef<Any?>
                @Suppress("UNCHECKED_CAST")
                val transform = observer as (LifecycleOwnerWrapper) -> Any?
                when (event) {
                    Lifecycle.Event.ON_START -> ref.element = transform(owner)
                    Lifecycle.Event.ON_STOP -> {
                        // The value stored on start must be a Cleanup or null. Its controller runs
                        // before the reference is cleared, so the next start begins empty.
                        val controller = ref.element as Cleanup?
                        controller?.controller()
                        ref.element = null
                    }
                    else -> Unit
                }
            }
        }
    }
}
