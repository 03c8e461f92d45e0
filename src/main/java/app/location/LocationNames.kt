package app.location

import app.guidance.FixClock
import app.guidance.FixSource
import app.guidance.StaleGate

// The fix tracer's names (SwitchLambda kind 12) for the engine's fix intake parts.

/** Where a fix came from: the engine's [app.guidance.DriveMode]. */
typealias LocationProvider = app.guidance.DriveMode

/** Orders the fixes of several providers: the engine's [FixClock]. */
typealias SourceArbiter = FixClock

/** The stale-fix check: the engine's [StaleGate]. */
typealias AgeCheck = StaleGate

/** [FixClock.classify]: the source of an accepted fix, or null with [lastVerdict] set. */
fun FixClock.pick(provider: LocationProvider, fixMs: Long, hasSpeed: Boolean, hasBearing: Boolean, nowMs: Long): FixSource? =
    classify(provider, fixMs, hasSpeed, hasBearing, nowMs)

/** Why the last fix was refused ([FixClock.rejectReason]). */
val FixClock.lastVerdict: String? get() = rejectReason

/** [StaleGate.isStale]: whether a fix [ageMs] old is refused as stale. */
fun StaleGate.isTooOld(ageMs: Long): Boolean = isStale(ageMs)
