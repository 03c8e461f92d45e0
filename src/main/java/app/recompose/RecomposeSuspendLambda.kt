// SuspendLambda and its members are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.recompose

import android.view.View
import channels.ReceiveQueue
import concurrency.Coroutines
import concurrency.LaunchedJob
import concurrency.TaskJob
import concurrency.TaskScope
import entries.PendingEntry
import flags.DebugFlags
import flowinternal.NullMarkers
import flows.FlowSink
import flows.MutableValueFlow
import flows.ValueFlow
import geometry.Bounds
import gestures.DragDelta
import gestures.DragSession
import gestures.GestureDetection
import gestures.GestureLambda
import gestures.ScrollLogic
import gestures.ScrollScopeHandle
import gestures.TapConfig
import handles.ObserverRegistration
import hosting.HostLambda
import hosting.ViewHost
import immutable.SetSnapshot
import input.EditValue
import input.ImeConfig
import input.InputService
import input.OffsetMapper
import listops.ListOps
import markers.EndMarker
import motion.MotionDefaults
import nodes.FrameCallback
import orderedset.Links
import orderedset.OrderedSet
import platform.PlatformInput
import pointer.PointerScope
import queues.QueueFactory
import readers.StateReader
import scoped.ScopedRunner
import sessions.SessionSlot
import sessions.SessionSpec
import sessions.SpecAdapter
import sessions.ViewSession
import sessions.ViewSessionKey
import snapshot.ReadTracker
import snapshots.Disposer
import snapshots.SnapshotRegistry
import tasks.MultiTaskLambda
import tasks.PairTaskLambda
import textfield.FieldInteraction
import textfield.FieldManager
import textfield.FieldSessions
import textfield.FieldState
import textfield.FieldStateCollector
import textfield.FrameStepLambda
import textfield.LayoutHolder
import textfield.TextMeasures
import textlayout.TextSpans
import timeouts.DelegatingBlock
import tracking.AxisTracker
import viewing.ViewRequester
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

/**
 * Runs one of eleven coroutine bodies, chosen by kind, behind a single SuspendLambda. The label
 * field records where a body stopped, and the saved slots carry values across suspensions. create
 * builds a fresh copy that keeps the captured slots and places the invocation value where that
 * kind's body reads it. invoke then runs the first step. Every body throws IllegalStateException
 * when it is resumed with a label it does not expect.
 */
class RecomposeSuspendLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val capturedJ: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the running body. It is 0 on the first step, and each body stores its next
     * value just before a call that can suspend.
     */
    @JvmField var label: Int = 0
    /**
     * Each body uses the four saved slots differently. They hold the values captured at
     * construction and are then reused to keep locals alive across a suspension.
     */
    @JvmField var savedG: Any? = null
    /**
     * For kinds 0, 4, 6, 8, 9 and 10, create writes the invocation value here, and those bodies
     * read it as their receiver or scope.
     */
    @JvmField var savedE: Any? = null
    @JvmField var savedH: Any? = null
    @JvmField var savedI: Any? = null

    /**
     * Kind 1 keeps the block in capturedJ. create later puts the flow sink that receives its
     * results into savedI.
     */
    constructor(block: Function0<Any?>, completion: Continuation<Any?>?) : this(1, block, completion)

    /**
     * The last value always goes to capturedJ, and the others fill savedG, savedE, savedH and
     * savedI in that order. create uses this overload for kinds 2 and 3.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, fifth, completion) {
        savedG = first
        savedE = second
        savedH = third
        savedI = fourth
    }

    /**
     * savedE is left empty because create fills it with the invocation value afterwards (kinds 4,
     * 6 and 9).
     */
    constructor(
        first: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, fifth, completion) {
        savedG = first
        savedH = third
        savedI = fourth
    }

    /**
     * Used by kinds 0 and 10, which keep three captured values and get savedE from create.
     */
    constructor(
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, fifth, completion) {
        savedH = third
        savedI = fourth
    }

    /**
     * Used by kinds 5 and 7. Kind 7 then gets savedH from create.
     */
    constructor(fourth: Any?, fifth: Any?, completion: Continuation<Any?>?, kind: Int) : this(kind, fifth, completion) {
        savedI = fourth
    }

    /**
     * Kind 8 keeps the boolean flow in savedI and the block to run in capturedJ.
     */
    constructor(flow: ValueFlow, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>?) :
        this(8, block, completion) {
        savedI = flow
    }

    /**
     * Any kind above 9 takes the last branch. create only ever builds kind 10 for it.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = when (kind) {
        0 -> runRecomposeLoop(result)
        1 -> runCollector(result)
        2 -> runDisposable(result)
        3 -> runScrollTo(result)
        4 -> runDeadlineScope(result)
        5 -> runAnimatorLoop(result)
        6 -> runHostRender(result)
        7 -> runListLoop(result)
        8 -> runTimeout(result)
        9 -> runCollectFlow(result)
        else -> runAnimationFrames(result)
    }

    /**
     * Claims the coordinator for this job and adds an apply observer to the snapshot registry. It
     * then adds the coordinator's info to the shared running set, invalidates every scope, and
     * runs the body in a child scope. After the body finishes or fails, it clears the claim,
     * disposes the observer and removes the info again before rethrowing any failure.
     */
    private fun runRecomposeLoop(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val job: TaskJob
        val handle: Disposer
        var failure: Throwable? = null
        if (label == 0) {
            result.getOrThrow()
            // savedE holds the scope passed to invoke, so the claimed job is the one that scope
            // runs in.
            job = Coroutines.jobOf((savedE as TaskScope).scopeContext())
            val coordinator = savedH as RecomposeCoordinator
            // The checks run under the coordinator lock so that two callers cannot both claim it.
            // A recorded close cause is rethrown as it is, and a second runner is rejected.
            synchronized(coordinator.lock) {
                val closeCause = coordinator.closeCause
                if (closeCause != null) {
                    throw closeCause
                }
                // A comparison result of zero or less rejects ShuttingDown and every state ordered
                // before it.
                if ((coordinator.stateFlow.value as RunnerState).compareTo(RunnerState.ShuttingDown) <= 0) {
                    throw IllegalStateException("Recomposer shut down")
                }
                if (coordinator.runnerJob != null) {
                    throw IllegalStateException("Recomposer already running")
                }
                coordinator.runnerJob = job
                // Nothing may be pending at the moment the runner claims the coordinator.
                // ComposeChecks.fail is called otherwise.
                if (coordinator.pendingWork() != null) {
                    ComposeChecks.fail("called outside of runRecomposeAndApplyChanges")
                }
            }
            val callback = RecomposerCallback(3, savedH as RecomposeCoordinator)
            SnapshotRegistry.advanceGlobal(SnapshotRegistry.noOpAction)
            synchronized(SnapshotRegistry.lock) {
                // The observer list is replaced by an appended copy under the registry lock, so
                // the previous list object is never changed in place.
                SnapshotRegistry.applyObservers = ListOps.withAppended(SnapshotRegistry.applyObservers as List<*>, callback)
            }
            // The registration is disposed at the common exit below, after the body has completed
            // or failed.
            handle = ObserverRegistration(callback)
            val running = RecomposeCoordinator.runningInfos
            val info = (savedH as RecomposeCoordinator).info
            // Appends this runner's info to the shared ordered set, retrying until the compare-and-set wins.
            var flow: MutableValueFlow
            var current: Any?
            var updated: OrderedSet
            do {
                flow = RecomposeCoordinator.runningInfos
                current = flow.value as SetSnapshot
                updated = current as OrderedSet
                val end = EndMarker.INSTANCE
                val map = updated.map
                // If the info is already present, updated stays identical to current and the
                // identity check below leaves the loop without writing.
                if (!map.containsKey(info)) {
                    if (updated.isEmpty()) {
                        // In an empty set the info becomes both first and last, and both of its
                        // links point at the end marker.
                        val withInfo = map.put(info, Links(end, end))
                        updated = OrderedSet(info, info, withInfo)
                    } else {
                        val last = updated.last
                        val lastLinks = map.get(last)!! as Links
                        // The old last element's next link is changed to point at info, and info
                        // links back to it. For example, {A} becomes A(end→info), info(A→end),
                        // with A first and info last.
                        val withInfo = map.put(last, Links(lastLinks.previous, info)).put(info, Links(last, end))
                        updated = OrderedSet(updated.first, info, withInfo)
                    }
                }
                if (current === updated) {
                    break
                }
                val nullMarker = NullMarkers.NULL_VALUE
                // When the stored value is null, compareAndSet is given the null marker as the
                // expected value instead of null.
                if (current == null) {
                    current = nullMarker
                }
            } while (!flow.compareAndSet(current, updated))
            try {
                val owner = savedH as RecomposeCoordinator
                // The compositions are copied out under the lock and walked outside it.
                val compositions = synchronized(owner.lock) {
                    owner.registeredCompositions()
                }
                val size = compositions.size
                for (index in 0 until size) {
                    // Every ScopeEntry in each composition's slot table is passed to its owner's
                    // invalidate with a null instance. Entries with no owner are skipped.
                    for (slot in (compositions[index] as CompositionHandle).slotTable.slots) {
                        val entry = if (slot is ScopeEntry) slot else null
                        if (entry != null) {
                            val composition = entry.owner
                            composition?.invalidate(entry, null)
                        }
                    }
                }
                // The job and handle are saved and label is set to 1 before the scoped call, so
                // that a later resume takes the else branch with everything it needs.
                val body = MultiTaskLambda(savedI as RecomposeBody, capturedJ as FrameClockSource, null, 2)
                savedE = job
                savedG = handle
                label = 1
                if (Coroutines.scoped(body, this) === suspended) {
                    return suspended
                }
            } catch (t: Throwable) {
                // The failure is kept rather than rethrown so that the cleanup below still runs.
                failure = t
            }
        } else {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            handle = savedG as ObserverRegistration
            job = savedE as TaskJob
            try {
                // A failure of the scoped body arrives here as the resume result and is kept for
                // the rethrow after cleanup.
                result.getOrThrow()
            } catch (t: Throwable) {
                failure = t
            }
        }
        // Both the direct path and the resumed path reach this cleanup.
        handle.dispose()
        val coordinator = savedH as RecomposeCoordinator
        synchronized(coordinator.lock) {
            // The claim is cleared only if it still belongs to this job, so a different runner's
            // claim is never removed.
            if (coordinator.runnerJob === job) {
                coordinator.runnerJob = null
            }
            if (coordinator.pendingWork() != null) {
                ComposeChecks.fail("called outside of runRecomposeAndApplyChanges")
            }
        }
        val running = RecomposeCoordinator.runningInfos
        RunnerInfo.removeRunning((savedH as RecomposeCoordinator).info)
        // Cleanup has finished, so the body's failure can now reach the caller. Without a failure
        // the result is Unit.
        if (failure != null) {
            throw failure
        }
        return Unit
    }

    /**
     * Runs the block through a ReadTracker and emits its first value. After each change
     * notification on the queue it reads the block again and emits only values that differ from
     * the last one emitted. The loop has no normal exit. It ends by suspending forever between
     * changes or by an exception, and on any exception the observer is released.
     */
    private fun runCollector(result: Result<Any?>): Any? {
        val block = capturedJ as Function0<Any?>
        val suspended = COROUTINE_SUSPENDED
        val collector: FlowSink
        val tracker: ReadTracker
        val queue: ReceiveQueue
        var current: Any? = null
        // States 0, 1 and 3 wait for the next change before reading again; state 2 reads right away.
        var awaitBeforeRead = true
        when (label) {
            0 -> {
                result.getOrThrow()
                collector = savedI as FlowSink
                tracker = ReadTracker(4, false)
                tracker.observer = ReadObserverImpl()
                // The queue from QueueFactory is passed to every tracker.read and awaited between
                // reads.
                val buffered = QueueFactory.create(1, 6, null)
                queue = buffered
                try {
                    current = tracker.read(buffered, block)
                    savedI = collector
                    savedG = tracker
                    savedH = buffered
                    savedE = current
                    label = 1
                    // Label 1 means the resumed step first waits for a change before reading
                    // again.
                    if (collector.emit(current, this) === suspended) {
                        return suspended
                    }
                } catch (t: Throwable) {
                    // The observer is released on every failing path before the exception
                    // propagates.
                    releaseObserver(tracker, queue)
                    throw t
                }
            }
            1, 3 -> {
                current = savedE
                queue = savedH as ReceiveQueue
                tracker = savedG as ReadTracker
                collector = savedI as FlowSink
                try {
                    result.getOrThrow()
                } catch (t: Throwable) {
                    releaseObserver(tracker, queue)
                    throw t
                }
            }
            // Label 2 resumes just after awaitNext returned, so a change has already arrived and
            // the block is read again at once.
            2 -> {
                current = savedE
                queue = savedH as ReceiveQueue
                tracker = savedG as ReadTracker
                collector = savedI as FlowSink
                try {
                    result.getOrThrow()
                } catch (t: Throwable) {
                    releaseObserver(tracker, queue)
                    throw t
                }
                awaitBeforeRead = false
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            if (awaitBeforeRead) {
                savedI = collector
                savedG = tracker
                savedH = queue
                savedE = current
                label = 2
                if (queue.awaitNext(this) === suspended) {
                    return suspended
                }
            }
            do {
                val next = tracker.read(queue, block)
                // Repeats are dropped by equals. If the block yields 5, then 5 again after a
                // change, and then 6, only 5 and 6 are emitted.
                if (next != current) {
                    savedI = collector
                    savedG = tracker
                    savedH = queue
                    // The new value is saved before emitting, so a suspended emit resumes (label
                    // 3) with current already equal to next.
                    savedE = next
                    label = 3
                    if (collector.emit(next, this) === suspended) {
                        return suspended
                    }
                    // On the non-suspending path the emitted value becomes the value for the next
                    // comparison.
                    current = next
                }
                savedI = collector
                savedG = tracker
                savedH = queue
                savedE = current
                label = 2
            } while (queue.awaitNext(this) !== suspended)
            return suspended
        } catch (t: Throwable) {
            releaseObserver(tracker, queue)
            throw t
        }
    }

    /**
     * Unsubscribes the queue from the observer, disposes the observer and clears it from the
     * tracker. A second call finds the observer null and reaches StateChecks.fail.
     */
    private fun releaseObserver(tracker: ReadTracker, queue: ReceiveQueue) {
        val observer = tracker.observer as ReadObserver?
        observer?.unsubscribe(queue)
        val manager = tracker.observer as ReadObserver?
        if (manager == null) {
            StateChecks.fail("Called dispose on a manager that has been disposed of")
        }
        manager!!.dispose()
        tracker.observer = null
    }

    /**
     * Turns the holder into a flow through a StateReader and collects it into a
     * FieldStateCollector built from the field state, input service, platform input and IME
     * config. The field session is ended after the collection completes or fails.
     */
    private fun runDisposable(result: Result<Any?>): Any? {
        val state = savedG as FieldState
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                result.getOrThrow()
            } catch (t: Throwable) {
                // The session is ended on the failing path too, before the exception propagates.
                FieldSessions.endSession(state)
                throw t
            }
        } else {
            result.getOrThrow()
            try {
                val holder = savedE as MutableValueHolder
                val stream = RuntimeSupport.observeAsFlow(StateReader(4, holder))
                val collector = FieldStateCollector(
                    state,
                    savedH as InputService,
                    savedI as PlatformInput,
                    capturedJ as ImeConfig,
                    0,
                )
                label = 1
                // label is already 1, so a suspended collect resumes through the branch above,
                // which ends the session.
                if (stream.collect(collector, this) === suspended) {
                    return suspended
                }
            } catch (t: Throwable) {
                FieldSessions.endSession(state)
                throw t
            }
        }
        FieldSessions.endSession(state)
        return Unit
    }

    /**
     * Asks the view requester to bring the caret rectangle into view. The rectangle is taken at
     * the end of the selection, mapped into transformed text.
     */
    private fun runScrollTo(result: Result<Any?>): Any? {
        var outcome: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val requester = savedG as ViewRequester
            val value = savedE as EditValue
            val delegate = (savedH as FieldState).delegate
            val layout = (savedI as LayoutHolder).layout
            val mapper = capturedJ as OffsetMapper
            // label is set first, so a resume after bringIntoView only checks the result and
            // returns it.
            label = 1
            var offset = mapper.toTransformed(TextSpans.end(value.selection))
            val bounds: Bounds
            // An offset inside the text uses its own cursor rectangle. An offset at the end steps
            // back one. For example, with text "abc" and selection end 3, the rectangle is taken
            // at 2.
            if (offset < layout.input.text.content.length) {
                bounds = layout.cursorRect(offset)
            } else if (offset != 0) {
                offset--
                bounds = layout.cursorRect(offset)
            } else {
                // With empty text there is no character to measure, so a width-1 rectangle is
                // built. Its height is the low 32 bits of the packed minimum size, read as an
                // integer.
                val size = TextMeasures.minSize(delegate.style, delegate.density, delegate.fontResolver)
                bounds = Bounds(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
            }
            val shown = requester.bringIntoView(bounds, this)
            // The step reports COROUTINE_SUSPENDED only when bringIntoView suspended, and Unit
            // otherwise.
            if ((if (shown !== suspended) outcome else shown) === suspended) {
                outcome = suspended
            }
        }
        return outcome
    }

    /**
     * Builds a ScopedRunner from the invocation scope, the savedH value, the savedI scope, the
     * block and the atomic reference. It then invokes the block with that runner as its receiver.
     * The block's result, or the value it is later resumed with, is returned unchanged.
     */
    private fun runDeadlineScope(result: Result<Any?>): Any? {
        var outcome: Any? = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            outcome = result.getOrThrow()
        } else {
            result.getOrThrow()
            val scope = savedE as TaskScope
            val runner = ScopedRunner(
                scope,
                savedH as com.mapbox.maps.module.telemetry.a_2,
                savedI as TaskScope,
                savedG as Function2<Any?, Any?, Any?>,
                capturedJ as AtomicReference<*>,
            )
            val block = savedG as Function2<Any?, Any?, Any?>
            label = 1
            val value = block.invoke(runner, this)
            // outcome starts as COROUTINE_SUSPENDED, so a suspending block passes that marker
            // straight through.
            if (value !== outcome) {
                outcome = value
            }
        }
        return outcome
    }

    /**
     * Awaits a first frame to record the start time, then awaits frames in a loop. Each frame gets
     * a new FrameStepLambda built from the start time, the scale, the tick state and the active
     * holder. The loop never returns normally, and the starting scale depends on whether the
     * holder is active.
     */
    private fun runAnimatorLoop(result: Result<Any?>): Any? {
        val active: ValueHolder = savedI as MutableValueHolder
        val suspended = COROUTINE_SUSPENDED
        val startTime: Ref.LongRef
        val scale: Ref.FloatRef
        if (label != 0) {
            if (label != 1) {
                if (label != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                startTime = savedE as Ref.LongRef
                scale = savedG as Ref.FloatRef
                result.getOrThrow()
            } else {
                val pending = savedH as Ref.LongRef
                startTime = savedE as Ref.LongRef
                scale = savedG as Ref.FloatRef
                val frameTime = result.getOrThrow()
                // pending and startTime are the same Ref, because savedE and savedH were both set
                // to frameStart, so this records the first frame time.
                pending.element = (frameTime as Number).toLong()
            }
        } else {
            result.getOrThrow()
            scale = Ref.FloatRef()
            val base = MotionDefaults.baseScale
            scale.element = if (active.value as Boolean) 2.6f else 0.6f
            val frameStart = Ref.LongRef()
            val callback = FrameCallback(17)
            savedG = scale
            savedE = frameStart
            // Both slots point at one Ref, so either resume branch finds the start time.
            savedH = frameStart
            label = 1
            val frameTime = RuntimeSupport.frameClockOf(context).awaitFrame(callback, this)
            if (frameTime === suspended) {
                return suspended
            }
            startTime = frameStart
            frameStart.element = (frameTime as Number).toLong()
        }
        var step: FrameStepLambda
        do {
            val tick = capturedJ as TickState
            step = FrameStepLambda(startTime, scale, tick, active, 4)
            savedG = scale
            savedE = startTime
            // savedH is cleared because label-2 resumes ignore the frame value and only need the
            // start time and scale.
            savedH = null
            label = 2
        } while (RuntimeSupport.frameClockOf(context).awaitFrame(step, this) !== suspended)
        return suspended
    }

    /**
     * Builds a ViewSession for the host's view and hands it to the optional callback. It then
     * publishes the session in the slot and runs it on the host. This body never returns a value:
     * a resume always ends in a throw, and the slot is cleared on every throw.
     */
    private fun runHostRender(result: Result<Any?>): Any? {
        val slot = savedI as SessionSlot
        val host = savedG as ViewHost
        val suspended = COROUTINE_SUSPENDED
        if (label == 0) {
            result.getOrThrow()
            val scope = savedE as TaskScope
            val view: View = host.view
            val key = ViewSessionKey(view)
            val session = ViewSession(host.view, SpecAdapter(capturedJ as SessionSpec), key)
            if (DebugFlags.enabled) {
                // Only when debug flags are enabled, a task is launched in the invocation scope
                // with the slot and the session key.
                Coroutines.launch(scope, null, null, PairTaskLambda(slot, key, null, 23), 3)
            }
            // The callback sees the session before it is stored in the slot.
            val onSession = savedH as Function1<Any?, Any?>?
            onSession?.invoke(session)
            slot.current = session
            try {
                label = 1
                host.runSession(session, this)
                return suspended
            } catch (t: Throwable) {
                // The slot is cleared so that it does not keep a session whose run has failed.
                slot.current = null
                throw t
            }
        } else {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                result.getOrThrow()
                throw androidx.datastore.preferences.protobuf.f1_2(0)
            } catch (t: Throwable) {
                slot.current = null
                throw t
            }
        }
    }

    private fun runListLoop(result: Result<Any?>): Any? {
        val outcome: Any?
        val entries: MutableList<Any?>
        val iterator: Iterator<Any?>
        if (label != 0) {
            if (label != 1) {
                if (label != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                iterator = savedG as Iterator<Any?>
                entries = savedH as MutableList<Any?>
                outcome = result.getOrThrow()
            } else {
                outcome = savedE
                iterator = savedG as Iterator<Any?>
                entries = savedH as MutableList<Any?>
                val value = result.getOrThrow()
                if (value as Boolean) {
                    entries.add(PendingEntry(1, null, 1))
                    savedH = entries
                    savedG = iterator
                    savedE = null
                    label = 2
                    throw NullPointerException()
                }
            }
        } else {
            result.getOrThrow()
            outcome = savedH
            val source = savedI as List<Any?>
            entries = capturedJ as ArrayList<Any?>
            // The source list comes from savedI, and the value create stored in savedH is the
            // result returned once the iterator is exhausted.
            iterator = source.iterator()
        }
        if (!iterator.hasNext()) {
            // An empty source list returns the create value at once. For example, an empty list
            // with value X returns X.
            return outcome
        }
        if (iterator.next() != null) {
            throw ClassCastException()
        }
        savedH = entries
        savedG = iterator
        savedE = outcome
        label = 1
        throw NullPointerException()
    }

    /**
     * Returns null at once when the flow already holds true. Otherwise it starts the block
     * asynchronously and launches a companion job with the flow, a shared flag and the deferred,
     * then awaits the deferred. The companion job is cancelled on every exit. A cancellation
     * becomes a null result only when the flag is set and the scope is still active.
     */
    private fun runTimeout(result: Result<Any?>): Any? {
        val flow = savedI as ValueFlow
        val scope = savedE as TaskScope
        val suspended = COROUTINE_SUSPENDED
        val job: TaskJob
        val flag: AtomicBoolean
        val value: Any?
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            job = savedH as LaunchedJob
            flag = savedG as AtomicBoolean
            value = try {
                result.getOrThrow()
            } catch (e: CancellationException) {
                return stopUnlessFlagged(e, flag, scope, job)
            } catch (t: Throwable) {
                job.cancel(null)
                throw t
            }
        } else {
            result.getOrThrow()
            // No async work or companion job is started when the flow is already true.
            if (flow.value as Boolean) {
                return null
            }
            flag = AtomicBoolean(false)
            val deferred = Coroutines.startAsync(scope, DelegatingBlock(capturedJ as Function2<Any?, Any?, Any?>, null, 1))
            job = Coroutines.launch(scope, null, null, MultiTaskLambda(flow, flag, deferred, null, 24), 3)
            value = try {
                savedE = scope
                savedG = flag
                savedH = job
                label = 1
                // Scope, flag and job are saved with label 1, so a suspended await resumes in the
                // branch above with the same cancellation handling.
                val awaited = deferred.await(this)
                if (awaited === suspended) {
                    return suspended
                }
                awaited
            } catch (e: CancellationException) {
                return stopUnlessFlagged(e, flag, scope, job)
            } catch (t: Throwable) {
                job.cancel(null)
                throw t
            }
        }
        // After a value arrives, the companion job is no longer needed and is cancelled before
        // returning.
        job.cancel(null)
        return value
    }

    // A cancellation only ends quietly when the flag was set and the scope is still active.
    private fun stopUnlessFlagged(cancellation: CancellationException, flag: AtomicBoolean, scope: TaskScope, job: TaskJob): Any? {
        // The rethrow is caught by the catch block below, so the job is cancelled on both outcomes
        // before the result or the exception leaves.
        try {
            if (!flag.get() || !Coroutines.isActive(scope)) {
                throw cancellation
            }
        } catch (t: Throwable) {
            job.cancel(null)
            throw t
        }
        job.cancel(null)
        return null
    }

    /**
     * Builds a GestureLambda from the scope, field interaction, field manager and tap config, then
     * hands it to GestureDetection.awaitEach on the pointer scope. Unit is returned once that call
     * completes.
     */
    private fun runCollectFlow(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val scope = savedE as TaskScope
            val pointer = savedG as PointerScope
            val gesture = GestureLambda(
                scope,
                savedH as FieldInteraction,
                savedI as FieldManager,
                capturedJ as TapConfig,
                null,
                2,
            )
            label = 1
            if (GestureDetection.awaitEach(pointer, gesture, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Applies the current drag delta through scrollBy, then waits for the next event through a
     * scoped HostLambda over the session's events. Each event's offset and time are fed to the
     * velocity trackers, at most one already-queued event is merged in, and the merged delta is
     * scrolled. The loop ends when the current delta is marked as a stop.
     */
    private fun runAnimationFrames(result: Result<Any?>): Any? {
        val logic = savedI as ScrollLogic
        val latest = capturedJ as Ref.ObjectRef<Any?>
        val session = savedH as DragSession
        val suspended = COROUTINE_SUSPENDED
        var next: Any?
        var holder: Ref.ObjectRef<Any?>
        val scrollScope: ScrollScopeHandle
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            holder = savedG as Ref.ObjectRef<Any?>
            scrollScope = savedE as ScrollScopeHandle
            next = result.getOrThrow()
        } else {
            result.getOrThrow()
            scrollScope = savedE as ScrollScopeHandle
            // The delta is converted with the logic's toFloatValue and reverseDelta, then with the
            // session logic's toOffset and reverseOffset. scrollBy's result is passed back through
            // toFloatValue and reverseResult, and that final value is not kept.
            val delta = logic.reverseDelta(logic.toFloatValue((latest.element as DragDelta).delta))
            val sessionLogic = session.scrollLogic
            sessionLogic.reverseResult(
                sessionLogic.toFloatValue(scrollScope.scrollBy(1, sessionLogic.reverseOffset(sessionLogic.toOffset(delta))))
            )
            // A stop that arrives first is still scrolled, and the step ends without waiting for
            // more events.
            if ((latest.element as DragDelta).isStop) {
                return Unit
            }
            val events = session.events
            savedE = scrollScope
            savedG = latest
            label = 1
            next = Coroutines.scoped(HostLambda(events, null, 7), this)
            if (next === suspended) {
                return suspended
            }
            holder = latest
        }
        while (true) {
            // holder is always the same Ref as latest, so the awaited event replaces the current
            // delta.
            holder.element = next
            val current = latest.element as DragDelta
            val velocity = session.velocity
            val time = current.timeMillis
            val offset = current.delta
            // The packed offset holds x in the high 32 bits and y in the low 32 bits.
            (velocity.xTracker as AxisTracker).addPoint(Float.fromBits((offset shr 32).toInt()), time)
            (velocity.yTracker as AxisTracker).addPoint(Float.fromBits((offset and 0xffffffffL).toInt()), time)
            // Only one queued event is drained per pass. Its sample goes to the trackers before it
            // is merged into the current delta.
            val pending = DragSession.pollNext(session.events)
            if (pending != null) {
                val pendingVelocity = session.velocity
                val pendingTime = pending.timeMillis
                val pendingOffset = pending.delta
                (pendingVelocity.xTracker as AxisTracker).addPoint(Float.fromBits((pendingOffset shr 32).toInt()), pendingTime)
                (pendingVelocity.yTracker as AxisTracker).addPoint(Float.fromBits((pendingOffset and 0xffffffffL).toInt()), pendingTime)
                latest.element = (latest.element as DragDelta).merge(pending)
            }
            val step = logic.reverseDelta(logic.toFloatValue((latest.element as DragDelta).delta))
            val stepLogic = session.scrollLogic
            stepLogic.reverseResult(
                stepLogic.toFloatValue(scrollScope.scrollBy(1, stepLogic.reverseOffset(stepLogic.toOffset(step))))
            )
            // The stop check comes after the scroll, so the final delta is still applied.
            if ((latest.element as DragDelta).isStop) {
                break
            }
            val events = session.events
            savedE = scrollScope
            savedG = latest
            label = 1
            // The scope and latest Ref are saved with label 1, so a suspended wait resumes at the
            // top of this loop with the new event.
            next = Coroutines.scoped(HostLambda(events, null, 7), this)
            if (next === suspended) {
                return suspended
            }
            holder = latest
        }
        return Unit
    }

    /**
     * Copies the captured slots for the kind into a fresh instance with the new completion. The
     * invocation value goes to savedE for kinds 0, 4, 6, 8, 9 and 10, to savedI for kind 1 and to
     * savedH for kind 7. Kinds 2, 3 and 5 ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val lambda = when (kind) {
            0 -> RecomposeSuspendLambda(savedH, savedI, capturedJ, continuation, 0).also { it.savedE = value }
            1 -> RecomposeSuspendLambda(capturedJ as Function0<Any?>, continuation).also { it.savedI = value }
            2 -> RecomposeSuspendLambda(savedG, savedE, savedH, savedI, capturedJ, continuation, 2)
            3 -> RecomposeSuspendLambda(savedG, savedE, savedH, savedI, capturedJ, continuation, 3)
            4 -> RecomposeSuspendLambda(savedG, savedH, savedI, capturedJ, continuation, 4).also { it.savedE = value }
            5 -> RecomposeSuspendLambda(savedI, capturedJ, continuation, 5)
            6 -> RecomposeSuspendLambda(savedG, savedH, savedI, capturedJ, continuation, 6).also { it.savedE = value }
            7 -> RecomposeSuspendLambda(savedI, capturedJ, continuation, 7).also { it.savedH = value }
            8 -> RecomposeSuspendLambda(savedI as ValueFlow, capturedJ as Function2<Any?, Any?, Any?>, continuation)
                .also { it.savedE = value }
            9 -> RecomposeSuspendLambda(savedG, savedH, savedI, capturedJ, continuation, 9).also { it.savedE = value }
            else -> RecomposeSuspendLambda(savedH, savedI, capturedJ, continuation, 10).also { it.savedE = value }
        }
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call runs on a new instance, so the resume state of this instance is never shared
        // between invocations.
        val lambda = create(p1, p2 as Continuation<*>) as RecomposeSuspendLambda
        return when (kind) {
            // On their first step, kinds 1, 5 and 6 can only suspend or throw, so the marker is
            // returned in place of their result.
            1, 5, 6 -> {
                lambda.invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> lambda.invokeSuspend(Result.success(Unit))
        }
    }
}
