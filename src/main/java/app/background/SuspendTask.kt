/*
 * Implements one suspend function object whose body is chosen by the integer kind, so one class
 * serves many different coroutine bodies. Each branch casts the captured value to the type it
 * expects and then drives it: it starts a list-items session, scrolls, animates, uploads logs,
 * collects interaction or location flows, pumps frame callbacks, drains channels, or runs startup
 * and update steps. The argument passed to invoke is never read; only the constructor's kind,
 * label and captured values matter. If the captured value has the wrong type for the chosen kind,
 * the cast fails with a ClassCastException.
 */
package app.background

import android.util.Log
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.spring
import androidx.compose.runtime.withFrameMillis
import app.actions.SuspendAction
import app.animation.AnimationStateHolder
import app.channels.ChannelDrainTask
import app.collection.ItemList
import app.gestures.ChannelOwner
import app.interaction.InteractionCollector
import app.interaction.InteractionObserver
import app.lazylayout.ScrollPositionState
import app.map.MapUtils
import app.navigation.NavServiceCollector
import app.nodes.FrameDrivenNode
import app.nodes.FrameListenerImpl
import app.nodes.InteractionSourceNode
import app.nodes.InteractionStateCollector
import app.nodes.RelocatableNode
import app.pointer.PointerInputNode
import app.relocation.RelocationUtils
import app.startup.StartupRunner
import app.startup.StartupStep
import app.sync.PendingWork
import app.tasks.ScopedWorkTask
import app.telemetry.LocationBus
import app.telemetry.LogUploader
import app.update.UpdateManager
import app.update.UpdateState
import app.work.ScopedWork
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.Store
import it.arriva.pilot.location.NavService
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Suspend bodies for several call sites, selected by [kind].
 * [label] carries the captured int for the bodies that need one.
 */
class SuspendTask(
    private val kind: Int,
    private val label: Int,
    private val captured: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Most branches return Unit; kind 4 returns the upload result and kind 18 returns the value of
     * its scope block.
     */
    override suspend fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val manager = captured as RemoteViewsSessionManager
                val session = ListItemsSession(manager.sessionKey)
                // A failure while starting the session is logged under the GlanceRemoteViewService
                // tag rather than rethrown, so the caller never sees the exception.
                return try {
                    manager.startSession(session)
                    Unit
                } catch (e: Throwable) {
                    Log.e("GlanceRemoteViewService", "Error when trying to start session for list items", e)
                }
            }
            1 -> {
                (captured as ScrollPositionState).snapToIndex(label)
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val state = (captured as AnimationStateHolder).state as AnimationState<Float, AnimationVector1D>
                // Animates the float state back to 0 with a spring of stiffness 400, treating the
                // animation as settled once it is within 0.5 of the target.
                state.animateTo(
                    0f,
                    spring(stiffness = 400f, visibilityThreshold = 0.5f),
                    sequentialAnimation = true,
                )
                return Unit
            }
            3 -> {
                (captured as PendingWork).execute()
                return Unit
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val entries = captured as List<Any?>
                // The upload's result becomes the return value of invoke, unlike the Unit that
                // most branches return.
                return LogUploader.upload("crash", entries, 30000L)
            }
            5 -> {
                val work = captured as ScopedWork
                // coroutineScope suspends until the ScopedWorkTask body and every child it
                // launches complete, so this branch returns only after all of that work is done.
                coroutineScope(ScopedWorkTask(work, null, 15))
                return Unit
            }
            6 -> {
                val observer = captured as InteractionObserver
                val items = ItemList()
                // Never completes: collects a shared flow.
                observer.source.interactions.collect(InteractionCollector(0, items, observer))
            }
            7 -> {
                // Never completes: collects a state flow.
                LocationBus.locations.collect(NavServiceCollector(1, captured as NavService))
            }
            8 -> {
                (captured as SuspendAction).invoke()
                return Unit
            }
            9 -> {
                val node = captured as PointerInputNode
                with(node.pointerInputEventHandler) { node.invoke() }
                return Unit
            }
            10 -> {
                MapUtils.animateStyle(captured as Style, 700)
                return Unit
            }
            11 -> {
                // Pauses 90 ms before refreshing the map view; if the coroutine is cancelled
                // during the pause, the refresh never runs.
                delay(90L)
                MapUtils.refreshMap(captured as MapView)
                return Unit
            }
            12 -> {
                // Here label acts as a threshold: the captured lambda runs only when label is
                // above 12, so 13 runs it, while 12 or less returns without calling it.
                if (label > 12) {
                    @Suppress("UNCHECKED_CAST")
                    (captured as () -> Unit).invoke()
                }
                return Unit
            }
            13 -> {
                // onUpdateAvailable fires only when fetchLatestVersion returns a non-null version;
                // a null result ends the branch without further action.
                val latest: AppVersion? = UpdateManager.fetchLatestVersion(captured as Store)
                if (latest != null) {
                    UpdateManager.onUpdateAvailable()
                }
                return Unit
            }
            14 -> {
                val version = captured as AppVersion
                // State is published only while an update is running and has not been cancelled,
                // so a call after cancellation leaves the state unchanged; label fills the third
                // UpdateState field, between the version name and the notes.
                if (UpdateManager.isUpdating && !UpdateManager.isCancelled) {
                    UpdateManager.state.value = UpdateState("downloading", version.versionName, label, version.notes)
                }
                return Unit
            }
            15 -> {
                val pressRef = kotlin.jvm.internal.x_2()
                val hoverRef = kotlin.jvm.internal.x_2()
                val focusRef = kotlin.jvm.internal.x_2()
                val node = captured as InteractionSourceNode
                // Never completes: collects a shared flow.
                node.interactionSource.interactions.collect(
                    InteractionStateCollector(pressRef, hoverRef, focusRef, node)
                )
            }
            16 -> {
                RelocationUtils.bringIntoView(captured as RelocatableNode, null)
                return Unit
            }
            17 -> {
                val node = captured as FrameDrivenNode
                // Waits for a request, then runs the listener on the next frame; never completes.
                while (true) {
                    // Suspends until a request arrives, and each request received yields at most
                    // one onFrame call.
                    node.frameRequests?.receive()
                    if (node.frameListener != null) {
                        // The empty block only suspends until the next frame, so onFrame runs
                        // aligned with that frame rather than at the moment the request arrived.
                        withFrameMillis { }
                        (node.frameListener as FrameListenerImpl?)?.onFrame()
                    }
                }
            }
            18 -> {
                val owner = captured as ChannelOwner
                // The value produced by ChannelDrainTask becomes the result of invoke, after
                // coroutineScope waits for any children it started.
                return coroutineScope(ChannelDrainTask(owner.events, null, 7))
            }
            19 -> {
                (captured as Flow<*>).collect()
                return Unit
            }
            20 -> {
                (captured as StartupStep).run()
                return Unit
            }
            else -> {
                (captured as StartupRunner).start()
                // Any kind not matched above falls through to here, including negative values and
                // values above 20, and captured is treated as a StartupRunner.
                return Unit
            }
        }
    }
}
