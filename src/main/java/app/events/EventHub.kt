package app.events

import app.netlog.EventRecorder
import app.netlog.JsonWritable

/** Where the drive telemetry's recorders send their records: the session's [EventRecorder]. */
typealias EventHub = EventRecorder

/** The hub's sink: the session's record queue. */
val EventHub.sink: EventRecorder.RecordQueue get() = queue

/** Queues [event] for the session file ([EventRecorder.RecordQueue.enqueue]). */
fun EventRecorder.RecordQueue.send(event: HubEvent) = enqueue(event)
