// The own kinds of SwitchLambda2 whose classes or members no file holds yet, moved here as they
// stand so that SwitchLambda2.kt builds. Left out of the build (excluded-files.txt) until they
// exist; then each kind goes back into SwitchLambda2's when.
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

@Suppress("UNCHECKED_CAST")
internal fun SwitchLambda2.pendingKind(c: Any?): Any? {
    when (kind) {
        4 -> {
            (target as CallbackTask).cancel(null)
            return Unit
        }
        6 -> {
            return DisposableResult(1, target)
        }
        7 -> {
            return DisposableResult(3, target)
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
        21 -> {
            val navigation = target as NavigationState
            val state = c as DriveState
            return state.copy(
                layer = state.layer.copy(zones = navigation.zones),
            )
        }
        24 -> {
            FocusHandler.onAction(target as FocusHandler)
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
        else -> throw IllegalArgumentException("SwitchLambda2 kind $kind")
    }
}
