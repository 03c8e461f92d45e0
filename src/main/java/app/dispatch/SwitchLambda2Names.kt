package app.dispatch

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.netlog.EventRecorder
import app.netlog.JsonWritable
import app.ui2.Dev2Layer
import app.ui2.RideTimestampState

// The names SwitchLambda2 gives members that stand in the tree under other names.

/** [MutableFloatState.floatValue] in the call form SwitchLambda2 kinds 26 and 28 use. */
fun MutableFloatState.getFloat(): Float = floatValue

/** Sets [MutableFloatState.floatValue], in kind 26's call form. */
fun MutableFloatState.setFloat(value: Float) {
    floatValue = value
}

/** Sets the layer's [GraphicsLayerScope.alpha], in kind 28's call form. */
fun GraphicsLayerScope.setAlpha(value: Float) {
    alpha = value
}

/** The first frame's time, Long.MIN_VALUE until one is seen: [RideTimestampState.lastUpdate]. */
var RideTimestampState.startNanos: Long
    get() = lastUpdate
    set(value) {
        lastUpdate = value
    }

/** The seconds since the first frame: [RideTimestampState.progress]. */
val RideTimestampState.elapsed: MutableFloatState get() = progress

/** The layer's dash pattern, null for a solid line: [Dev2Layer.dash]. */
val Dev2Layer.dashArray: List<Double>? get() = dash

/** The recorder's record queue, [EventRecorder.queue]. */
val EventRecorder.sink: EventRecorder.RecordQueue get() = queue

/** Queues a record, [EventRecorder.RecordQueue.enqueue]. */
fun EventRecorder.RecordQueue.record(record: JsonWritable) = enqueue(record)
