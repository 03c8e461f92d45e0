package app.events

/** A record sent to the [EventHub]: a [app.netlog.JsonWritable]. */
typealias HubEvent = app.netlog.JsonWritable
