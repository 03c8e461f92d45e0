package app.netlog

/** The recorder's queue under the name the sensor-event callback (SwitchFunction3 kind 2) writes to. */
internal val EventRecorder.sink: EventRecorder.RecordQueue get() = queue

internal fun EventRecorder.RecordQueue.add(record: JsonWritable) = enqueue(record)
