package app.netlog

import app.guidance.Flags
import app.guidance.TimestampHolder

// The names that the drive telemetry's files give to classes standing in the tree under others.

/** The thread factory of the telemetry's executors: [DaemonThreadFactory]. */
typealias NamedThreadFactory = DaemonThreadFactory

/** A ready-made JSON line of a given kind, written as it is: [RawJsonEntry]. */
internal typealias TextRecord = RawJsonEntry
internal typealias JsonEvent = RawJsonEntry

/** The JSON helpers: [JsonWriter]. */
internal typealias Json = JsonWriter

/** The sink the sensor recorder writes to: the session's [EventRecorder]. */
typealias EventWriter = EventRecorder

/** The session header as the header record reads it. */
internal typealias SessionConfig = SessionHeader

/** Writes [value] rounded to [decimals] places ([JsonWriter.appendFixed]). */
internal fun JsonWriter.appendNumber(builder: StringBuilder, value: Double, decimals: Int) =
    appendFixed(builder, value, decimals)

/** The telemetry's name for the holder's time in milliseconds. */
var TimestampHolder.lastMs: Long
    get() = timestamp
    set(value) { timestamp = value }

/** Whether the nav log is on. */
val Flags.enabled: Boolean get() = navlog2

/** Whether the session header announces the extended record schema (its minor version). */
val Flags.extended: Boolean get() = schema89

/** The effective flags under their keys, as the session header records them. */
fun Flags.snapshot(): Map<String, Boolean> = toMap()

/** The drive-end task's name for the session it waits on: the [EventRecorder]. */
typealias TelemetrySession = EventRecorder

/** The session's writer, whose thread the drive-end task waits for before the upload. */
val EventRecorder.uploader: EventRecorder get() = this

/** The session header, whose file name marks the part file still being written. */
internal val EventRecorder.config: SessionHeader get() = header

/** The session's header, as the startup task reads the file name of the session being recorded. */
internal val EventRecorder.source: SessionHeader get() = header

/** The session's id: its file's base name. */
internal val SessionHeader.id: String get() = fileName
