package app.netclient

/** The startup task's name for the telemetry's preferences (`arriva_nl2`): [app.core.TaggedDelegate] of kind 3. */
typealias UploadClient = app.core.TaggedDelegate
