package app.navcore

import app.nav.pdr.Estimator
import app.nav.pdr.FixInput
import app.nav.pdr.LatencyHistogram
import app.nav.pdr.RouteState
import app.nav.pdr.TimedSample
import app.nav.pdr.TraceHandle
import app.nav.pdr.TrackSession
import app.nav.pdr.applySample

/*
 * The fix tracer's names (SwitchLambda kinds 12 and 13, posted to the PDR session's executor) for
 * the engine's track session: the session handle, its track session and the track's estimator.
 */

/** The running PDR session as its posted tasks see it: [TraceHandle]. */
internal typealias NavSession = TraceHandle

/** The track session that writes the "e80" trace: [TrackSession]. */
internal typealias FixTracer = TrackSession

/** A fix taken by the tracer's filter: the track session's input record, [FixInput]. */
internal typealias FilteredFix = FixInput

/**
 * A fix of kind 'F', 'K' or 'B' as the filter builds it: stamped when it was received, with the
 * fix's own time as the record before it ("tf"), the [source] name as the provider, the [estimate]
 * in the altitude slot (NaN when none) and the guidance record's [tag] and odometer fields [info].
 */
internal fun FilteredFix(
    kind: Char, receivedAt: Long, fixTime: Long, lat: Double, lon: Double, accuracy: Double, speed: Double, bearing: Double,
    source: String, estimate: Double?, tag: String, info: Map<String, *>?,
): FixInput = FixInput(kind, tag, receivedAt, fixTime, lat, lon, accuracy, estimate ?: Double.NaN, speed, bearing, source, info)

/** The session's track session; null until it opens. */
internal val TraceHandle.tracer: TrackSession? get() = session

internal val TrackSession.sink: (String) -> Unit get() = out
internal val TrackSession.stopped: Boolean get() = closed
internal val TrackSession.fixCounts: IntArray get() = inCounts
internal var TrackSession.fixTotal: Int
    get() = fixCount
    set(value) { fixCount = value }
internal val TrackSession.track: Estimator? get() = estimator
/** Set by the first 'F' fix ([anchorAt]), together with the track. */
internal val TrackSession.anchor: Estimator? get() = estimator
internal val TrackSession.timing: LatencyHistogram get() = fixCost

internal fun TrackSession.noteOnce(text: String, key: String, time: Long) = note(text, key, time)
internal fun TrackSession.reportError(where: String, t: Throwable) = fail(where, t)
internal fun TrackSession.remember(fix: FixInput) = updateOdometer(fix)
internal fun TrackSession.anchorAt(fix: FixInput) = init(fix)
internal fun TrackSession.matchEvent(fix: FixInput): TimedSample? = convert(fix)
internal fun TrackSession.advance(track: Estimator, time: Double, strict: Boolean) = drainTo(track, time, strict)
internal fun TrackSession.appendFix(sb: StringBuilder, fix: FixInput) = appendSource(sb, fix)
internal fun TrackSession.appendStats(sb: StringBuilder) = appendOdometer(sb)
internal fun TrackSession.appendPosition(sb: StringBuilder, position: RouteState) = appendState(sb, position)
internal fun TrackSession.publish(track: Estimator) = flushStops(track)
internal fun TrackSession.recordPosition(time: Long, position: RouteState) = onModeChange(time, position)

internal fun TrackSession.Companion.openRecord(ev: String, time: Long): StringBuilder = header(ev, time)
internal fun TrackSession.Companion.appendField(name: String, value: String?, sb: StringBuilder) = appendStr(name, value, sb)
internal fun TrackSession.Companion.settle(track: Estimator) = checkFinite(track)

/** A sample's time ([TimedSample.timestamp]). */
internal val TimedSample.time: Double get() = timestamp

/** The estimator's steps as the tracer calls them. */
internal object TrackOps {
    fun apply(track: Estimator, sample: TimedSample) = applySample(track, sample)
    fun positionAt(track: Estimator, at: Double): RouteState = app.nav.pdr.positionAt(track, at.toLong())
}

/** Adds one fix's cost to the histogram ([LatencyHistogram.record]). */
internal fun LatencyHistogram.add(cost: Long) = record(cost)
