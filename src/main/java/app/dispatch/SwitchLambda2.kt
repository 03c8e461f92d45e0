package app.dispatch

import app.calibration.ProfileTable
import util.collections.ObjectSet
import app.composable.ComposableLambda
import app.drive.DriveState
import app.editing.CommitTextCommand
import app.editing.DeleteAllCommand
import app.editing.DeleteSurroundingTextCommand
import app.editing.DeleteSurroundingTextInCodePointsCommand
import app.editing.EditCommand
import app.editing.FinishComposingTextCommand
import app.editing.SetComposingRegionCommand
import app.editing.SetComposingTextCommand
import app.editing.SetSelectionCommand
import app.effect.DisposableResult
import app.focus.FocusHandler
import app.font.ItemStyle
import app.font.LayoutNodeHolder
import app.foundation.InternalErrors
import app.graphics.GraphicsLayerScope
import app.guidance.AlertTracker
import app.guidance.NavigationState
import app.rules.HazardSkipCheck
import app.lazy.LazyListScope
import app.ui2.ListAccessor
import app.lazy.SpeedPoint
import app.nav.SkyMaskCache
import app.netlog.EventRecorder
import app.netlog.RawJsonEntry
import app.pager.PagerScrollHandler
import app.receiver.LayoutNode
import app.recompose.MutableFloatState
import app.recompose.MutableIntState
import app.recompose.RecomposerEffect
import app.recompose.RecomposerErrorState
import app.recompose.RuntimeErrors
import app.recompose.ShutdownState
import app.recompose.SingleSubscriptionSnapshotFlowManager
import app.saveable.SaveableRegistry
import app.selection.HandleAnchor
import app.selection.HandlePositionSource
import app.selection.SelectionHandleDefaults
import app.selection.SelectionHandleInfo
import app.semantics.SemanticsScope
import app.mapstyle.CallbackTask
import app.text.HandleType
import app.text.ScrollOffsetState
import app.theme.AppColors
import app.ui2.ContentTypeLambda
import app.ui2.Dev2Layer
import app.ui2.ReleaseItemLambda
import app.ui2.ReleaseNotes
import app.ui2.RideTimestampState
import app.ui2.StyleLambda
import app.vector.NodeVector

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

import it.arriva.pilot.data.History103
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.RouteHazard
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Store

import java.util.Calendar
import java.util.HashSet

import kotlin.math.roundToInt

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Routes one invocation to one of many unrelated actions, chosen by kind. Each branch casts target
 * and c to the types that branch expects, so a mismatched kind and target fails with a cast
 * exception.
 */
class SwitchLambda2(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(c: Any?): Any? {
        when (kind) {
            0 -> {
                val vector = target as NodeVector
                val content = vector.content
                val size = vector.size
                // Only the first size entries are live, since content may be longer than size.
                for (index in 0 until size) {
                    (content[index] as LayoutNode).notifyPlaced()
                }
                return Unit
            }
            1 -> {
                (target as RecomposerEffect).recordRead(c)
                return Unit
            }
            2 -> {
                val recomposer = target as ShutdownState
                val cause = c as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed", cause)
                // The running and stopped cases are decided under the recomposer lock, so only one
                // of the two paths can run.
                synchronized(recomposer.lock) {
                    val job = recomposer.effectJob
                    // While an effect job exists, the state only moves to ShuttingDown and the job
                    // is cancelled, with a completion handler attached. Without a job, closeCause
                    // is recorded and the state goes straight to ShutDown.
                    if (job != null) {
                        recomposer.state.value = RecomposerErrorState.ShuttingDown
                        job.cancel(cancellation)
                        recomposer.pendingContinuation = null
                        job.invokeOnCompletion(SwitchLambda(6, recomposer, cause))
                    } else {
                        recomposer.closeCause = cancellation
                        recomposer.state.value = RecomposerErrorState.ShutDown
                    }
                }
                return Unit
            }
            3 -> {
                val manager = target as SingleSubscriptionSnapshotFlowManager
                val channel = manager.channel!!
                if (manager.channel != channel) {
                    RuntimeErrors.fail("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                val watchSet = manager.workingWatchSet
                val soleObject = manager.workingSoleWatchedObject
                // The first watched object is kept alone, and a second one moves both into a set.
                // Invariant: workingSoleWatchedObject is null whenever workingWatchSet is
                // non-null.
                if (watchSet == null) {
                    if (soleObject == null) {
                        manager.workingSoleWatchedObject = c
                    } else {
                        val set = ObjectSet<Any?>()
                        set.add(soleObject)
                        set.add(c)
                        manager.workingWatchSet = set
                        manager.workingSoleWatchedObject = null
                    }
                } else {
                    if (soleObject != null) {
                        RuntimeErrors.fail("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    watchSet.add(c)
                }
                return Unit
            }
            4 -> {
                (target as CallbackTask).cancel(null)
                return Unit
            }
            5 -> {
                val state = target as ListAccessor
                // The drag delta is negated on the way in, and the result is negated back on
                // return.
                var delta = -(c as Float)
                var consumed = 0.0f
                // Nothing is consumed when scrolling in the delta's direction is impossible, so
                // the result is zero.
                if ((!(delta < 0.0f) || state.canScrollBackward()) && (!(delta > 0.0f) || state.canScrollForward())) {
                    // Entry requires any earlier pending scroll to be within half a pixel of zero.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        InternalErrors.fail("entered drag with non-zero pending scroll")
                    }
                    state.dragStarted = true
                    state.pendingScroll += delta
                    if (Math.abs(state.pendingScroll) > 0.5f) {
                        val pending = state.pendingScroll
                        // Only whole pixels are shifted. For example, a pending 10.3 rounds to a
                        // shift of 10.
                        val rounded = Math.round(pending)
                        val shifted = (state.resultState.value as SpeedPoint).shiftBy(rounded, !state.isLookingAhead)
                        // A shift counts only if the current result and any approach result can
                        // both be shifted. Otherwise the layout is force-remeasured.
                        val result = if (shifted != null) {
                            val approach = state.approachResult
                            if (approach != null) {
                                val approachShifted = approach.shiftBy(rounded, true)
                                if (approachShifted != null) {
                                    state.approachResult = approachShifted
                                    shifted
                                } else {
                                    null
                                }
                            } else {
                                shifted
                            }
                        } else {
                            null
                        }
                        if (result != null) {
                            state.applyResult(result, state.isLookingAhead, true)
                            state.placementInvalidation.value = Unit
                            state.notifyScroll(pending - state.pendingScroll, result)
                        } else {
                            state.remeasurement?.forceRemeasure()
                            state.notifyScroll(pending - state.pendingScroll, state.currentResult())
                        }
                    }
                    // Whatever could not be applied as a whole pixel shift stays unconsumed.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        delta -= state.pendingScroll
                        state.pendingScroll = 0.0f
                    }
                    consumed = delta
                }
                return -consumed
            }
            6 -> {
                return DisposableResult(1, target)
            }
            7 -> {
                return DisposableResult(3, target)
            }
            8 -> {
                val registry = target as SaveableRegistry?
                return registry?.canBeSaved(c) ?: true
            }
            9 -> {
                val handler = target as PagerScrollHandler
                val delta = c as Float
                val pager = handler.pagerState
                // A zero page size yields a page delta of 0 instead of dividing by zero. For
                // example, a delta of 240 with a page size of 100 gives 2.4, which rounds to 2
                // pages.
                val pageDelta = (if (pager.pageSizeWithSpacing() != 0) delta / pager.pageSizeWithSpacing() else 0.0f).roundToInt()
                // The target page is clamped by coercePageIndex, so a large delta cannot pass the
                // first or last page.
                val page = pager.coercePageIndex((pager.scrollPosition.currentPageState as MutableIntState).getInt() + pageDelta)
                pager.targetPageState.setInt(page)
                return Unit
            }
            10 -> {
                val run = target as Run
                val state = c as DriveState
                return state.copy(
                    home = state.home.copy(loading = true),
                    line = state.line.copy(
                        depTime = run.depTime,
                        arrTime = run.arrTime,
                        durMin = run.durationMin,
                    ),
                )
            }
            11 -> {
                val route = target as RouteData
                val state = c as DriveState
                return state.copy(
                    line = state.line.copy(
                        departure = route.departure,
                        arrival = route.arrival,
                    ),
                )
            }
            12 -> {
                val holder = target as LayoutNodeHolder
                val style = c as ItemStyle
                // The style is resolved again with its first field set to null, and color, alpha,
                // clipRadius and material are kept.
                return holder.resolve(ItemStyle(null, style.color, style.alpha, style.clipRadius, style.material)).value
            }
            13 -> {
                val current = target as EditCommand?
                val command = c as EditCommand
                // Three spaces keep unmarked lines aligned with the " > " that marks the command
                // identical to current.
                val marker = if (current === command) " > " else "   "
                val description = when (command) {
                    is CommitTextCommand ->
                        "CommitTextCommand(text.length=${command.annotatedString.text.length}, newCursorPosition=${command.newCursorPosition})"
                    is SetComposingTextCommand ->
                        "SetComposingTextCommand(text.length=${command.annotatedString.text.length}, newCursorPosition=${command.newCursorPosition})"
                    is SetSelectionCommand -> command.toString()
                    is DeleteSurroundingTextCommand -> command.toString()
                    is DeleteSurroundingTextInCodePointsCommand -> command.toString()
                    is SetComposingRegionCommand -> command.toString()
                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> "Unknown EditCommand: " + (command::class.simpleName ?: "{anonymous EditCommand}")
                }
                return StringBuilder().append(marker).append(description).toString()
            }
            14 -> {
                val cache = target as SkyMaskCache
                val timestamp = c as Long
                var result: Any? = null
                // When the cache is disabled, or the ring is empty, the result is null.
                if (cache.config.enabled) {
                    val ring = cache.ring
                    val time = timestamp.toDouble()
                    synchronized(ring) {
                        val count = ring.count
                        if (count != 0) {
                            // Ring buffer of 512 samples; the newest one sits just before head.
                            val newest = (ring.head + 511) % 512
                            val newestTime = ring.times[newest]
                            // Between samples the value is interpolated linearly. For example,
                            // samples (1000, 10) and (2000, 20) give 15 at time 1500.
                            if (!(time >= newestTime)) {
                                // Walk back to the first sample not later than the time and interpolate towards its successor.
                                var later = newest
                                var step = 1
                                // If every stored sample is later than the requested time, the
                                // result is null.
                                while (step < count) {
                                    val index = (newest - step + 512) % 512
                                    val times = ring.times
                                    val sampleTime = times[index]
                                    if (sampleTime <= time) {
                                        val span = times[later] - sampleTime
                                        // Samples with equal times cannot be interpolated, so the
                                        // older sample's value is returned.
                                        return if (span <= 0.0) {
                                            ring.values[index]
                                        } else {
                                            val values = ring.values
                                            val base = values[index]
                                            (time - sampleTime) * (values[later] - base) / span + base
                                        }
                                    }
                                    step++
                                    later = index
                                }
                                return null
                            }
                            // At or after the newest sample, its value is held for at most 2000
                            // time units, and after that the result is null.
                            if (time - newestTime <= 2000.0) {
                                result = ring.values[newest]
                            }
                        }
                    }
                }
                return result
            }
            15 -> {
                return History103.handleLine(target as kotlin.jvm.internal.u_2, c as String)
            }
            16 -> {
                return Store.handleLine(target as Store, c as String)
            }
            17 -> {
                val source = target as HandlePositionSource
                (c as SemanticsScope).set(
                    SelectionHandleDefaults.infoKey,
                    SelectionHandleInfo(HandleType.Cursor, source.position(), HandleAnchor.Middle, true),
                )
                return Unit
            }
            18 -> {
                val scroll = target as ScrollOffsetState
                var delta = c as Float
                val offset = scroll.offset
                // The delta is clamped so the offset stays within 0 to maximum, and the applied
                // delta is returned. For example, offset 90, maximum 100 and delta 30 apply and
                // return 10.
                val newValue = offset.getFloat() + delta
                val maximum = scroll.maximum
                if (newValue > maximum.getFloat()) {
                    delta = maximum.getFloat() - offset.getFloat()
                } else if (newValue < 0.0f) {
                    delta = -offset.getFloat()
                }
                offset.setFloat(offset.getFloat() + delta)
                return delta
            }
            19 -> {
                val table = target as ProfileTable
                val line = c as String
                // Each line is "index,value,code".
                val parts = line.split(',')
                // Lines with a field count other than three, or an index outside 0 to 1999, are
                // ignored. An unparsable value or code stores 0.
                if (parts.size == 3) {
                    val index = parts[0].toIntOrNull()
                    if (index != null && index >= 0 && index < 2000) {
                        table.values[index] = parts[1].toFloatOrNull() ?: 0.0f
                        table.codes[index] = parts[2].toIntOrNull() ?: 0
                    }
                }
                return Unit
            }
            20 -> {
                (target as Job).cancel(null)
                return Unit
            }
            21 -> {
                val navigation = target as NavigationState
                val state = c as DriveState
                return state.copy(
                    layer = state.layer.copy(zones = navigation.zones),
                )
            }
            22 -> {
                val tracker = target as AlertTracker
                val hazard = c as RouteHazard
                return HazardSkipCheck(tracker).invoke(hazard)
            }
            23 -> {
                val recorder = target as EventRecorder
                val json = c as String
                val entry = RawJsonEntry("e80", json)
                recorder.sink.record(entry)
                return Unit
            }
            24 -> {
                FocusHandler.onAction(target as FocusHandler)
                return Unit
            }
            25 -> {
                val layer = target as Dev2Layer
                val dsl = c as LineLayerDsl
                dsl.lineColor(layer.color)
                val width = layer.width
                dsl.lineWidth(Expression.interpolate(StyleLambda(width, 0)))
                dsl.lineOpacity(1.0)
                val dashArray = layer.dashArray
                val cap: LineCap
                // Dashed lines use butt caps, and solid lines use round caps. Joins are always
                // round.
                if (dashArray != null) {
                    dsl.lineDasharray(dashArray)
                    cap = LineCap.BUTT
                } else {
                    cap = LineCap.ROUND
                }
                dsl.lineCap(cap)
                dsl.lineJoin(LineJoin.ROUND)
                return Unit
            }
            26 -> {
                val timestamps = target as RideTimestampState
                val frameNanos = c as Long
                // Long.MIN_VALUE means no frame has been seen yet, so the first frame becomes time
                // zero.
                if (timestamps.startNanos == Long.MIN_VALUE) {
                    timestamps.startNanos = frameNanos
                }
                // Elapsed time is in seconds. For example, a frame 1_500_000_000 ns after the
                // start gives 1.5.
                timestamps.elapsed.setFloat(((frameNanos - timestamps.startNanos) / 1E9).toFloat())
                return Unit
            }
            27 -> {
                val colors = target as AppColors
                val scope = c as LazyListScope
                val releases = ReleaseNotes.releases
                val size = releases.size
                val contentType = ContentTypeLambda(releases, 4)
                val itemContent = ReleaseItemLambda(releases, colors, 1)
                scope.items(size, null, contentType, ComposableLambda(2039820996, true, itemContent))
                return Unit
            }
            28 -> {
                val value = target as MutableFloatState
                (c as GraphicsLayerScope).setAlpha(value.getFloat())
                return Unit
            }
            else -> {
                // Every kind above 28 is treated as a Boolean flow update.
                @Suppress("UNCHECKED_CAST")
                val flow = target as MutableStateFlow<Boolean>
                flow.value = c as Boolean
                return Unit
            }
        }
    }

    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target)

    /**
     * Only the tracker is kept. The navigation argument is not stored.
     */
    constructor(navigation: NavigationState, tracker: AlertTracker) : this(22, tracker)
}
