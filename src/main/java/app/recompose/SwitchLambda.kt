/*
 * Packs a kind number and two untyped arguments into one no-argument callable, so a single class
 * can stand in for many small actions. invoke picks a branch by kind, casts p0 and p1 to the types
 * that branch expects, and returns Unit, a computed value, or the result of a delegated call. Most
 * branches are short glue over drive state, stored settings, battery checks and event dispatch.
 * The largest, kind 12, runs one location sample through a chain of filters. It then either counts
 * and logs why the sample was dropped, or feeds the accepted fix into the tracer's track and log
 * sink.
 */
package app.recompose

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.PowerManager

import app.activity.ActivityHost
import app.atomic.AtomicCounter
import app.callbacks.CountGate
import app.callbacks.SwitchCallback
import app.core.TaggedDelegate
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.events.Dispatcher
import app.events.Event
import app.location.AgeCheck
import app.guidance.FixSource
import app.location.LocationProvider
import app.location.SourceArbiter
import app.location.isTooOld
import app.location.lastVerdict
import app.location.pick
import app.lookups.SampleLookup
import app.navcore.FilteredFix
import app.navcore.FixFilter
import app.navcore.FixTracer
import app.navcore.LocationSample
import app.navcore.NavSession
import app.navcore.TrackOps
import app.navcore.add
import app.navcore.advance
import app.navcore.anchor
import app.navcore.anchorAt
import app.navcore.appendField
import app.navcore.appendFix
import app.navcore.appendPosition
import app.navcore.appendStats
import app.navcore.fixCounts
import app.navcore.fixTotal
import app.navcore.matchEvent
import app.navcore.noteOnce
import app.navcore.openRecord
import app.navcore.publish
import app.navcore.recordPosition
import app.navcore.remember
import app.navcore.reportError
import app.navcore.settle
import app.navcore.sink
import app.navcore.stopped
import app.navcore.time
import app.navcore.timing
import app.navcore.track
import app.navcore.tracer
import app.navlog.NavLogBatch
import app.navlog.NavLogState
import app.navlog.deviceId
import app.netlog.DriveTelemetry
import app.prefs.PrefsReader
import app.theme.ThemeMode
import app.util.Formats
import app.util.Utils
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.StoreUpdate
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.applyUpdate
import java.io.File
import java.util.ArrayList

/**
 * One zero-argument function type covers many unrelated actions, chosen by kind. p0 and p1 are
 * cast per branch, so a kind paired with the wrong arguments fails with ClassCastException when
 * invoked. (The group's library kinds, WorkManager, Compose runtime, text and serialization
 * lambdas, are left out: see README.)
 */
class SwitchLambda(
    @JvmField val kind: Int,
    @JvmField val p0: Any?,
    @JvmField val p1: Any?,
) : () -> Any? {

    /**
     * Takes the kind last and ignores its first argument, only reordering the others into the
     * primary constructor.
     */
    constructor(unused: Any?, p0: Any?, p1: Any?, kind: Int) : this(kind, p0, p1)

    /**
     * Each branch returns from inside the when, so reaching the end means the kind has no branch.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val gate = p0 as CountGate
                val action = p1 as Action
                // The action runs only when the counter reads exactly zero at the moment of
                // invocation; any other count makes this a no-op that still returns Unit.
                if ((gate.counter as AtomicCounter).get() == 0) {
                    action.invoke()
                }
                return Unit
            }
            5 -> {
                val host = p0 as ActivityHost
                val listener = p1 as () -> Unit
                // Only stores the listener on the host; nothing here calls it.
                host.onReady = listener
                return Unit
            }
            8 -> {
                val run = p0 as TurnoRun?
                val model = p1 as DriveViewModel
                // A null run leaves the model untouched.
                if (run != null) {
                    model.undoState = run.n
                    model.currentRun = run
                    // Falls back to an empty string when the schedule has no turno or its date is
                    // null.
                    model.busy = ((model.uiState.value as MapUiState).schedule.turno?.date ?: "")
                }
                return Unit
            }
            9 -> {
                val run = p0 as Run
                val model = p1 as DriveViewModel
                // Blank names are replaced: the start by a fixed place name, the end by the route
                // destination in the current UI state. For example, board "" with alight "X"
                // yields the fixed name, an arrow, then X.
                val from = if (run.board.isBlank()) "Brescia Autostazione" else run.board
                val to = if (run.alight.isBlank()) (model.uiState.value as MapUiState).route.destination else run.alight
                return "$from → $to"
            }
            10 -> {
                val store = p0 as Store
                val cell = p1 as StateCell
                // valueOf throws on an unknown or differently cased name, and runCatching turns
                // that into the GIORNO default instead of a crash.
                cell.value = runCatching { ThemeMode.valueOf(store.themeMode) }.getOrDefault(ThemeMode.GIORNO)
                return Unit
            }
            11 -> {
                val file = p0 as File
                val context = p1 as Context
                // A new Store is built from the context on each invocation and handed, with the
                // file, to a callback of kind 16.
                val store = Store(context)
                Utils.withFile(file, SwitchCallback(16, store))
                return Unit
            }
            12 -> {
                val session = p0 as NavSession
                val sample = p1 as LocationSample
                val provider = sample.provider
                val simulating = sample.simulating
                val tracer = session.tracer
                val fixFilter = session.fixFilter
                // With no tracer the whole sample is ignored, including the filter chain, so
                // fixFilter.reason is not reset either.
                if (tracer != null) {
                    val sink = tracer.sink
                    val now = sample.receivedAt
                    // The same condition later rejects the sample with reason sim; this only adds
                    // a note under the key sim-real.
                    if (simulating && provider != LocationProvider.SIM) {
                        tracer.noteOnce("simulator: the phone's real fixes are ignored while it drives", "sim-real", now)
                    }
                    val lookup = SampleLookup(14, session)
                    var accuracy = sample.accuracy
                    val fixTime = sample.fixTime
                    // Cleared before filtering so that an accepted fix never carries a reason left
                    // over from an earlier sample.
                    fixFilter.reason = ""
                    // null means the sample was dropped; the reason is left in fixFilter.reason
                    val fix: FilteredFix? = run pick@{
                        // Checks run in a fixed order and the first one that fails sets the
                        // reason: notdriving, sim, mock, then nan, box, the arbiter verdict or
                        // stale.
                        if (!sample.driving) {
                            fixFilter.reason = "notdriving"
                        } else if (simulating && provider != LocationProvider.SIM) {
                            fixFilter.reason = "sim"
                        } else if (sample.isMock && !sample.mockAllowed) {
                            fixFilter.reason = "mock"
                        } else {
                            val lat = sample.latitude
                            val lon = sample.longitude
                            // Rejects NaN or infinite coordinates and the exact point 0,0; a
                            // sample at 0.0, 12.0 passes, because only both being zero fails.
                            if (lat.isFinite() && lon.isFinite() && (lat != 0.0 || lon != 0.0)) {
                                // The negated comparisons make the box inclusive: latitude 35.0 to
                                // 47.6 and longitude 6.0 to 19.0 pass, so 47.6 is kept while 47.61
                                // is dropped as box.
                                if (!(lat < 35.0) && !(lat > 47.6) && !(lon < 6.0) && !(lon > 19.0)) {
                                    // The arbiter chooses from the provider, the fix time, whether
                                    // speed is non-negative, whether bearing is finite, and the
                                    // receive time; null means it refused the sample.
                                    val source: FixSource? = (fixFilter.arbiter as SourceArbiter)
                                        .pick(provider, sample.fixTime, sample.speed >= 0.0, sample.bearing.isFinite(), sample.receivedAt)
                                    if (source == null) {
                                        val verdict = (fixFilter.arbiter as SourceArbiter).lastVerdict ?: "arbiter"
                                        // A netskip verdict is not a drop: it yields a K fix
                                        // tagged net, with speed -1.0, a NaN bearing and no
                                        // estimate.
                                        if (verdict == "netskip") {
                                            return@pick FilteredFix('K', sample.receivedAt, sample.fixTime, lat, lon, sample.accuracy, -1.0, Double.NaN,
                                                "net", null, sample.sourceTag, sample.sourceInfo)
                                        }
                                        fixFilter.reason = verdict
                                    } else if (!(fixFilter.staleness as AgeCheck).isTooOld(now - fixTime)) {
                                        if (accuracy.isNaN()) {
                                            // A NaN accuracy is treated as 15 metres only for the
                                            // gating below; the FilteredFix still stores the raw
                                            // sample.accuracy.
                                            accuracy = 15.0
                                        }
                                        // Ordinals 0 and 3 both map to gps; an enum constant
                                        // beyond ordinal 3 would throw.
                                        val sourceName = when (source.ordinal) {
                                            0 -> "gps"
                                            1 -> "fused"
                                            2 -> "net"
                                            3 -> "gps"
                                            else -> throw NoWhenBranchMatchedException()
                                        }
                                        val lastGood = fixFilter.lastGoodAt
                                        // An F fix needs accuracy of 60 metres or better, or no
                                        // good fix yet, or 90 seconds since the last good one.
                                        // With lastGood 100000, now 150000 and accuracy 80, the
                                        // gap is 50000 ms, under 90000, so the fix becomes B.
                                        if (accuracy <= 60.0 || lastGood <= 0L || now - lastGood >= 90000L) {
                                            if (accuracy <= 60.0) {
                                                // Only accurate fixes refresh lastGoodAt, so a run
                                                // of poor fixes lets the 90-second window expire,
                                                // and the next poor one is kept as F.
                                                fixFilter.lastGoodAt = now
                                            }
                                            // The lookup is skipped for simulated samples, leaving
                                            // the estimate null.
                                            val estimate = if (provider == LocationProvider.SIM) null else lookup.invoke(fixTime) as Double?
                                            return@pick FilteredFix('F', sample.receivedAt, sample.fixTime, lat, lon, sample.accuracy, sample.speed, sample.bearing,
                                                sourceName, estimate, sample.sourceTag, sample.sourceInfo)
                                        }
                                        // B fixes keep speed and bearing but never carry an
                                        // estimate.
                                        return@pick FilteredFix('B', sample.receivedAt, sample.fixTime, lat, lon, sample.accuracy, sample.speed, sample.bearing,
                                            sourceName, null, sample.sourceTag, sample.sourceInfo)
                                    } else {
                                        fixFilter.reason = "stale"
                                    }
                                } else {
                                    fixFilter.reason = "box"
                                }
                            } else {
                                fixFilter.reason = "nan"
                            }
                        }
                        // Falling out of the chain yields null, and every such path above has set
                        // fixFilter.reason.
                        null
                    }
                    if (fix == null) {
                        val why = fixFilter.reason as String
                        // Once the tracer is stopped, drops are neither counted nor logged.
                        if (!tracer.stopped) {
                            try {
                                val counts = tracer.dropCounts
                                val count = counts[why]
                                var value = count ?: 0
                                // The per-reason tally starts from zero the first time a reason is
                                // seen.
                                value++
                                counts[why] = value
                                // skip drops are counted but write no drop record.
                                if (why != "skip") {
                                    val builder = FixTracer.openRecord("drop", now)
                                    FixTracer.appendField("why", why, builder)
                                    // The closing brace is appended here before the record text
                                    // goes to the sink.
                                    val text = builder.append('}').toString()
                                    sink(text)
                                }
                            } catch (e: Throwable) {
                                // Any failure while counting or writing is reported under drop
                                // instead of propagating out of invoke.
                                tracer.reportError("drop", e)
                            }
                        }
                    } else {
                        val pending = tracer.pendingFixes
                        val counts = tracer.fixCounts
                        val fixKind = fix.kind
                        val time = fix.time
                        if (!tracer.stopped) {
                            // Start of the per-fix processing time that is added to tracer.timing
                            // below.
                            val started = System.nanoTime()
                            try {
                                tracer.fixTotal++
                                if (fixKind != 'B') {
                                    if (fixKind != 'F') {
                                        if (fixKind == 'K') {
                                            counts[1]++
                                        }
                                    } else {
                                        counts[0]++
                                    }
                                } else {
                                    counts[2]++
                                }
                                tracer.remember(fix)
                                // Only the first F fix becomes the anchor; K and B fixes never set
                                // it.
                                if (tracer.anchor == null && fixKind == 'F') {
                                    tracer.anchorAt(fix)
                                }
                                val track = tracer.track
                                // Without a track, fixes are queued in pending and logged with m
                                // set to WAIT.
                                if (track == null) {
                                    pending.add(fix)
                                    // Caps the queue at 600 by removing the oldest, so the 601st
                                    // fix evicts the first.
                                    if (pending.size > 600) {
                                        pending.removeAt(0)
                                    }
                                    val builder = FixTracer.openRecord("fix", time)
                                    tracer.appendFix(builder, fix)
                                    FixTracer.appendField("m", "WAIT", builder)
                                    tracer.appendStats(builder)
                                    val text = builder.append('}').toString()
                                    sink(text)
                                } else {
                                    val event = tracer.matchEvent(fix)
                                    // With a matching event, the track is advanced to the event's
                                    // time, the event is applied and settled, and only then is the
                                    // track advanced to the fix's own time.
                                    if (event != null) {
                                        tracer.advance(track, event.time, false)
                                        TrackOps.apply(track, event)
                                        FixTracer.settle(track)
                                    }
                                    val at = time.toDouble()
                                    tracer.advance(track, at, false)
                                    val position = TrackOps.positionAt(track, at)
                                    val builder = FixTracer.openRecord("fix", time)
                                    tracer.appendFix(builder, fix)
                                    // A fix with no matching event is flagged noev in its record.
                                    if (event == null) {
                                        FixTracer.appendFlag(builder, "noev", true)
                                    }
                                    tracer.appendPosition(builder, position)
                                    tracer.appendStats(builder)
                                    val text = builder.append('}').toString()
                                    sink(text)
                                    // Publishing and recording the position happen only after the
                                    // record has gone to the sink.
                                    tracer.publish(track)
                                    tracer.recordPosition(time, position)
                                }
                            } catch (e: Throwable) {
                                // Errors are reported under fix, and timing is still considered
                                // afterwards.
                                tracer.reportError("fix", e)
                            }
                            // Rechecked after the work, so a tracer stopped during it records no
                            // timing.
                            if (!tracer.stopped) {
                                tracer.timing.add(System.nanoTime() - started)
                            }
                        }
                    }
                }
                return Unit
            }
            13 -> {
                val session = p0 as NavSession
                val route = p1 as String
                val tracer = session.tracer
                if (tracer != null) {
                    // A bad route is only reported through the tracer; without a tracer nothing
                    // happens.
                    tracer.reportError("route", IllegalArgumentException("bad-route $route"))
                }
                return Unit
            }
            14 -> {
                val store = p0 as Store
                val update = p1 as StoreUpdate
                // Returns whatever applyUpdate returns.
                return Store.applyUpdate(store, update)
            }
            18 -> {
                val batch = p0 as NavLogBatch
                val events = p1 as ArrayList<*>
                // Builds the JSON body by hand: quoted session id, version and device id, then the
                // events joined by commas inside the array. Each element's toString must therefore
                // already be valid JSON.
                val sid = Formats.quoted(batch.sessionId)
                val version = Formats.quoted("3.6.70")
                val device = Formats.quoted(NavLogState.deviceId)
                val joined = events.joinToString(",")
                return ArrivaApi.postNavLog("{\"sid\":$sid,\"ver\":$version,\"dev\":$device,\"events\":[$joined]}")
            }
            21 -> {
                val context = p0 as Context
                val delegate = p1 as TaggedDelegate
                // The result is true only when state is active and not blocked, and either forced,
                // or not running with the last drive ended under 20 minutes ago. For example,
                // endUt 1000000 and now 1900000 give 900000 ms, under 1200000, so the result is
                // true.
                val state = DriveTelemetry.currentState(context)
                val now = System.currentTimeMillis()
                val endUt = (delegate.target as SharedPreferences).getLong("endUt", 0L)
                val forced = DriveTelemetry.forced
                var result = true
                if (state.active && !state.blocked) {
                    if (!forced) {
                        if (!state.running) {
                            // An endUt of 0 or one later than now also fails the window below.
                            val elapsed = now - endUt
                            // only within 20 minutes after the last drive ended
                            if (endUt <= 0L || 0L > elapsed || elapsed >= 1200000L) {
                                result = false
                            }
                        } else {
                            // While a drive is running the result is false unless forced.
                            result = false
                        }
                    }
                } else {
                    result = false
                }
                return result
            }
            22 -> {
                val context = p0 as Context
                val store = p1 as Store
                val manager = context.getSystemService("power") as PowerManager
                // If the query throws, the check counts as passed.
                val ok = runCatching { manager.isIgnoringBatteryOptimizations(context.packageName) }.getOrDefault(true)
                val manufacturer = Build.MANUFACTURER
                // Trims the manufacturer and compares it ignoring case; a null manufacturer makes
                // the comparison false.
                val samsung = manufacturer?.trim()?.toString().equals("samsung", ignoreCase = true)
                // Returns 0 once the card is done or when nothing applies, 1 while battery
                // optimisation still applies, and 2 when the app is exempt but the manufacturer
                // matches. The done flag wins over both.
                return if (store.battCardDone) 0 else if (!ok) 1 else if (samsung) 2 else 0
            }
            23 -> {
                val store = p0 as Store
                val cell = p1 as IntStateCell
                // Marks the card done and resets the cell to 0, the code kind 22 returns once this
                // flag is set.
                store.battCardDone = true
                cell.assign(0)
                return Unit
            }
            26 -> {
                val dispatcher = p0 as Dispatcher
                val event = p1 as Event
                // Forwards the event to the dispatcher's current handler.
                dispatcher.handler.invoke(event)
                return Unit
            }
            28 -> {
                val cell = p0 as StateCell
                val context = p1 as Context
                // Replaces the cell value with a fresh read of the preferences on each call.
                cell.value = PrefsReader.read(context)
                return Unit
            }
        }
        // Reached for any kind without a branch.
        throw IllegalArgumentException("SwitchLambda kind $kind")
    }
}
