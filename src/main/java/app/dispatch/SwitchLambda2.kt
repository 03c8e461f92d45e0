/*
 * Gathers several unrelated small callbacks into one function class, where kind picks the branch
 * and target holds the captured object. The argument's type depends on the branch: a route hazard,
 * a JSON string, a Mapbox line-layer DSL, a frame time in nanoseconds, a graphics layer scope or a
 * Boolean. The branches cancel a job, filter hazards, record raw JSON events, style a line layer,
 * track elapsed ride time and apply alpha. Any kind without its own branch falls through to
 * setting a Boolean state flow.
 */
package app.dispatch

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
import app.graphics.GraphicsLayerScope
import app.guidance.AlertTracker
import app.guidance.NavigationState
import app.rules.HazardSkipCheck
import app.lazy.LazyListScope
import app.ui2.ListAccessor
import app.netlog.EventRecorder
import app.netlog.RawJsonEntry
import app.recompose.MutableFloatState
import app.recompose.MutableIntState
import app.theme.AppColors
import app.ui2.Dev2Layer
import app.ui2.ReleaseNotes
import app.ui2.RideTimestampState
import app.ui2.StyleLambda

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
 * kind and target must agree, because each branch casts target to its own type, so a wrong pairing
 * throws ClassCastException on invoke.
 */
class SwitchLambda2(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(c: Any?): Any? {
        when (kind) {
            // Kinds 0-3, 5, 8, 9, 12, 13, 17 and 18 are Compose's own (README, dropped branches);
            // 4, 6, 7, 10, 11, 14-16, 19, 21, 24 and 27 wait in SwitchLambda2Pending.kt.
            20 -> {
                (target as Job).cancel(null)
                return Unit
            }
            22 -> {
                val tracker = target as AlertTracker
                val hazard = c as RouteHazard
                // Builds a fresh HazardSkipCheck around the tracker on each call and returns its
                // result, so this is the one branch that returns something other than Unit.
                return HazardSkipCheck(tracker).invoke(hazard)
            }
            23 -> {
                val recorder = target as EventRecorder
                val json = c as String
                // The string is wrapped unchanged in an entry carrying a fixed tag, then handed to
                // the recorder's sink.
                val entry = RawJsonEntry("e80", json)
                recorder.sink.record(entry)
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
                // A dash pattern switches the cap to BUTT, because round caps would extend every
                // dash; without a pattern, ROUND caps are used.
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
                // Long.MIN_VALUE marks that no frame has been seen yet, so the first frame becomes
                // the start time and elapsed reads 0 on it.
                if (timestamps.startNanos == Long.MIN_VALUE) {
                    timestamps.startNanos = frameNanos
                }
                // Converts nanoseconds to seconds: a frame 1,500,000,000 ns after the start sets
                // elapsed to 1.5.
                timestamps.elapsed.setFloat(((frameNanos - timestamps.startNanos) / 1E9).toFloat())
                return Unit
            }
            28 -> {
                val value = target as MutableFloatState
                (c as GraphicsLayerScope).setAlpha(value.getFloat())
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val flow = target as MutableStateFlow<Boolean>
                flow.value = c as Boolean
                return Unit
            }
        }
    }

    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target)

    /**
     * Fixes kind 22 and stores only the tracker as the target.
     */
    constructor(navigation: NavigationState, tracker: AlertTracker) : this(22, tracker)
}
