/*
 * Tracks how far a vehicle runs ahead of or behind its timetable on each position sample and turns
 * that into display fields and spoken alerts. onSample is the only entry point. It reads the
 * StopperView and advances a StopPlan built from the first route it sees. It then derives a delay
 * in seconds from startMillis, endMillis or the profile curve and feeds that delay through an
 * early-departure check, a tier state machine with hysteresis and voice announcements. Every var
 * persists between samples, so the schedule fields must be set before samples arrive; while
 * startMillis is 0 only the trend and remaining-time fields are produced. The one-shot flags
 * skewReported, staleChecked, earlySkipSent and warned are never reset here.
 */
package app.guidance

import app.nav.NavClock
import app.speech.AdherencePhrases
import com.mapbox.maps.module.telemetry.a_2
import it.arriva.pilot.data.Clock
import java.util.Calendar
import kotlin.math.abs

/**
 * Holds adherence state across samples and reads the given GpsNavigator's legs, features, voice
 * and messages on every call.
 */
class ScheduleTracker(val trip: GpsNavigator) {

    // ---- Adherence tracking ----
    var startMillis = 0L
    /**
     * Used for a straight-line projection only when no profile is set and it is later than
     * startMillis.
     */
    var endMillis = 0L
    var profile: PiecewiseCurve? = null   // timetable profile: cumulative scheduled seconds vs trip position
    var scheduleStale = false             // first on-route sample was far behind the schedule; delay not shown
    var state: StopPlan? = null
    /**
     * Set once the strong early warning has been spoken; it blocks that warning for the rest of
     * the trip.
     */
    var warned = false
    /**
     * NavClock time of the last spoken alert; most alerts need 300000 ms to have passed since it.
     */
    var lastAlertMillis = 0L
    var earlySkipSent = false
    var skewReported = false   // phone-clock skew notice already shown
    var wasActive = false      // seen at the origin at some point
    var enRouteSeen = false
    var alertTier = 0          // tier the current alert/warning was based on (alert on transitions)
    // Hysteresis: the tier set on pull-out takes effect at once, later tier changes
    // must persist for 30 s before they take effect.
    var tier = 0           // the tier currently in effect
    /**
     * The candidate tier and the time it was first seen; it replaces tier after 30000 ms without
     * change.
     */
    var pendingTier = 0
    var tierSinceMillis = 0L
    var wasInactive = false    // a sample away from the origin has been seen
    var frozenOffset: Int? = null // offset frozen while holding
    var originOffset: Int? = null // last offset measured while at the origin
    var spareOffset: Int? = null
    /**
     * Pairs of NavClock milliseconds and delay seconds, trimmed to the last 90 s and read for the
     * trend.
     */
    val recentSamples = kotlin.collections.ArrayDeque<kotlin.Pair<Long, Int>>()
    var staleChecked = false       // one-shot stale judgment done
    // Seconds per route segment (aligned to route.stopOffsets). <= 0 = unknown → distance/speed fallback.
    var segmentWeights = DoubleArray(0)
    // Last cumulative position along the route.
    var lastPosition = -1.0
    // Source tag reported with adherence events.
    var source = "lin"
    var note = ""

    /** Emit a one-shot `early-skip` event for offset [d]; [why] is reported as the event's "what". */
    fun reportEarlySkip(d: Int, why: String) {
        // Only the first call per tracker emits; every later call returns at once.
        if (earlySkipSent) return
        earlySkipSent = true
        // The "why" key is always "absurd"; the caller's reason goes under "what".
        a_2.e("early-skip", mapOf("d" to d, "why" to "absurd", "what" to why))
    }

    /** Per-sample schedule tracking: ticks the stop plan, reports GPS-clock skew,
     *  computes the schedule delay, drives the early-departure warning, the
     *  adherence tier state machine and voice announcements, and classifies the delay trend.
     *  Writes the derived display fields (deltaSeconds, earlyHeld, earlyLeadSeconds, trend,
     *  clockText, remainingText) onto the [StopperView]. */
    fun onSample(v: StopperView) {
        val route = v.stopRef
        val n = v.length
        val now = v.arrMs
        val outs = v.risk
        val hidden = v.passed
        val headDeg = v.heading
        val laSpike = v.accel
        val lgSpike = v.brake
        val holding = v.hold

        // Wall time for schedule math (see NavClock).
        val navNow = NavClock.now()
        // GPS clock sanity: when the time offset is enabled and says the phone clock
        // is badly wrong (>1 min), say so once.
        if (NavClock.offsetEnabled && abs(NavClock.offsetMs) > 60000L && !skewReported) {
            skewReported = true
            // Whole seconds of offset; e.g. offsetMs -125000 gives offS -125 and mins 2.
            val offS = if (NavClock.offsetEnabled) (NavClock.offsetMs / 1000) else 0L
            val mins = abs(offS) / 60
            trip.messages.owner.showMessage("Orologio del telefono sbagliato di $mins min — corretto col GPS")
            a_2.e("clock-skew", mapOf("offS" to offS))
        }
        var s = state
        // The plan is built from the first sample's route and kept, even if later samples carry
        // another route.
        if (s == null) { s = StopPlan(route); state = s }
        // -1.0 marks an unknown bearing, so the comparison below falls back to the plan's start
        // offset.
        val bearing = if (trip.bearingFlags.bearingKnown) trip.bearing else -1.0
        val pos = v.position
        val curLeg = trip.legIndex
        // Being stopped needs at least two entries in the speed window.
        val stoppedHere = v.atStop && trip.speedWindow.count >= 2
        // Distance travelled past the plan's start offset (or past the bearing, if further).
        val effectiveRisk = outs - (if (bearing > s.startOffset) bearing else s.startOffset)
        val arrivedNow = hidden && s.dwellHidden && stoppedHere && n > 2.0 && curLeg <= 1 &&
                effectiveRisk > 150.0 && effectiveRisk < 500.0
        // Recomputed on every sample, so arrivalLatched is true only on samples that qualify by
        // themselves.
        s.arrivalLatched = arrivedNow
        // passed only goes from false to true; a stop on leg 2 or later, or 500 m or more past the
        // start, also counts, and passedAtMillis starts the 30 s settling clock.
        if (!s.passed && (arrivedNow || hidden && stoppedHere && (curLeg >= 2 || effectiveRisk >= 500.0))) {
            s.passed = true
            s.passedAtMillis = navNow
        }
        if (hidden && !s.dwellHidden) {
            // Without dwellArmed, dwellHidden needs a position within 150 m of the arrival or
            // far-side point; if neither point is set the distance stays infinite and it never
            // switches.
            if (!s.dwellArmed) {
                var dist = s.arrivalPoint?.let { GeoUtils.haversineMeters(pos, it) } ?: Double.POSITIVE_INFINITY
                val far = s.farSidePoint
                if (far != null) dist = minOf(dist, GeoUtils.haversineMeters(pos, far))
                if (dist <= 150.0) s.dwellHidden = true
            } else {
                s.dwellHidden = true
            }
        }

        // All three are assigned on every branch below and written to the view at the end.
        val deltaSeconds: Int?
        val earlyHeld: Boolean
        val earlyLead: Int?
        if (startMillis > 0L) {
            // At the origin: not hidden yet, or hidden on leg 0 within the commitment distance.
            val originEligible = if (hidden) {
                // Once hidden, any leg past 0 means the origin is left.
                if (trip.legIndex == 0) {
                    var commit = 150.0
                    if (trip.bearingFlags.bearingKnown) {
                        val offs = route.stopOffsets
                        // Commitment distance is 150 m past the larger of the first stop offset
                        // and the bearing, never under 150; e.g. offset 80 and bearing 200 give
                        // 350.
                        commit = maxOf(150.0, maxOf(if (offs.size > 0) offs[0] else 0.0, trip.bearing) + 150.0)
                    }
                    outs < commit
                } else false
            } else true
            // Back at the origin after having left it: pull-out tier is taken at once.
            val rejoined = !originEligible && !wasInactive && wasActive
            if (originEligible) wasActive = true
            if (originEligible) {
                if (!wasInactive) {
                    // Recorded only until the first departure and only within ±3 h.
                    val dr = ((navNow - startMillis) / 1000).toInt()
                    if (abs(dr) <= 10800) originOffset = dr
                }
            } else {
                wasInactive = true
            }
            val curve = profile
            val delayD: Int
            if (!originEligible) {
                val total = route.totalLength
                // Routes under 200 m and routes without a usable end time use plain elapsed time;
                // otherwise the profile gives the scheduled seconds at outs, or a linear
                // projection is used.
                delayD = if (total < 200.0) {
                    ((navNow - startMillis) / 1000).toInt()
                } else if (curve != null) {
                    ((navNow - startMillis) / 1000.0 - curve.interpolate(outs)).toInt()
                } else if (endMillis <= startMillis) {
                    ((navNow - startMillis) / 1000).toInt()
                } else {
                    // e.g. start 0, end 600000, outs 2500 of 5000 gives f 0.5 and proj 300000; at
                    // 360000 the delay is 60 s.
                    val f = (outs / total).coerceIn(0.0, 1.0)
                    val proj = startMillis + ((endMillis - startMillis) * f).toLong()
                    ((navNow - proj) / 1000).toInt()
                }
            } else {
                // At the origin the delay is the time since the scheduled start, negative before
                // it.
                delayD = ((navNow - startMillis) / 1000).toInt()
            }
            lastPosition = outs
            // True when the sample is away from the origin and no profile exists.
            earlyHeld = curve == null && !originEligible
            // Judge staleness once, on the first sample.
            if (!staleChecked) {
                staleChecked = true
                // Only the first sample is judged: at the origin, more than 1500 s late and
                // without realtime data, the delay stays hidden for good.
                if (originEligible && delayD > 1500 && !trip.hasRealtime) {
                    scheduleStale = true
                    a_2.e("sched-stale", mapOf("d" to delayD))
                }
            }
            // A delay beyond ±3 h hides the display for that sample.
            if (!scheduleStale && abs(delayD) <= 10800) {
                if (trip.holdEnabled && holding) {
                    // The first delay seen during a hold is shown until holding ends.
                    if (frozenOffset == null) frozenOffset = delayD
                } else {
                    frozenOffset = null
                }
                deltaSeconds = frozenOffset ?: delayD
                // Seconds early while still at the origin and not yet moving or hidden; e.g. delay
                // -90 gives 90.
                earlyLead = if (originEligible && delayD < 0 && (n < 2.0 || !hidden)) -delayD else null
                // Speech also needs no alert in the last 300 s and more than 3500 ms since the
                // last arrival.
                var mayAnnounce = if (hidden && (enRouteSeen || originEligible) && !holding && earlyLead == null &&
                    navNow - lastAlertMillis >= 300000L && now - trip.lastArrivalMs > 3500L) {
                    // When headDeg is below laSpike, the confirmed leg must also match the current
                    // leg.
                    if (headDeg != null && headDeg < laSpike) trip.confirmedLeg == trip.legIndex else true
                } else false
                val elapsed = ((navNow - startMillis) / 1000).toInt()
                // With blockVeryEarly on, being 900 s or more early, by delay or by elapsed time,
                // blocks early alerts.
                val notTooEarly = !(trip.features.blockVeryEarly && delayD <= -900)
                val elapsedOk = !(trip.features.blockVeryEarly && elapsed <= -900)
                if (!elapsedOk && s.arrivalLatched) reportEarlySkip(elapsed, "pullout")
                val action = if (elapsedOk) {
                    val last = lastAlertMillis
                    // An arrival more than 60 s before the scheduled start warns once per plan; an
                    // alert in the last 5 min holds it instead, and early-held is logged only the
                    // first time.
                    if (s.arrivalLatched && !s.warnSent && elapsed < -60) {
                        if (navNow - last < 300000L) {
                            if (s.warnHeld) {
                                EarlyAction.QUIET
                            } else {
                                s.warnHeld = true
                                EarlyAction.HELD
                            }
                        } else {
                            s.warnSent = true
                            EarlyAction.WARN
                        }
                    } else EarlyAction.QUIET
                } else EarlyAction.QUIET
                when (action) {
                    EarlyAction.QUIET -> {}
                    EarlyAction.HELD -> {
                        a_2.e("early-held", mapOf("d" to elapsed, "gapS" to (navNow - lastAlertMillis) / 1000))
                    }
                    EarlyAction.WARN -> {
                        val last = lastAlertMillis
                        // null when no alert has been made yet.
                        val gap = if (last > 0L) (navNow - last) / 1000 else null
                        a_2.e("early-dep", mapOf(
                            "d" to elapsed,
                            "cum" to GpsNavigator.roundMeters(outs),
                            "spd" to GpsNavigator.roundSpeed(n),
                            "gapS" to gap))
                        lastAlertMillis = navNow
                        if (trip.voiceOverride == null) {
                            // Rounds to the nearest minute; e.g. elapsed -150 gives (150+30)/60 =
                            // 3.
                            val mins = (-elapsed + 30) / 60
                            trip.voice.speak("Attenzione: sei in anticipo di " +
                                    (if (mins == 1) "un minuto" else "$mins minuti") + " sull'orario")
                        }
                        // Blocks any further speech on this sample.
                        mayAnnounce = false
                    }
                }
                // On the departure sample the tier comes straight from the delay with no
                // hysteresis; e.g. delayD 200 gives 1. alertTier follows only for tiers of 0 or
                // below, so a late pull-out is still announced below.
                if (trip.features.pulloutTier && rejoined) {
                    val was = tier
                    val t = when {
                        delayD < -120 -> -2
                        delayD < -60 -> -1
                        delayD < 180 -> 0
                        delayD < 300 -> 1
                        else -> 2
                    }
                    tier = t
                    pendingTier = t
                    tierSinceMillis = navNow
                    if (t <= 0) alertTier = t
                    a_2.e("adher", mapOf("d" to delayD, "tier" to tier, "src" to source, "why" to "pullout", "was" to was))
                }
                // While held the target stays at the current tier, so no change can start.
                val held = trip.holdEnabled && holding
                var target = tier
                if (!held) {
                    // 60 s of slack before stepping back towards a smaller tier.
                    val raw = GeoUtils.tierFor(delayD)
                    // Stepping back toward a smaller tier uses a delay shifted 60 s toward the
                    // current tier, so the delay must move 60 s further before the step happens.
                    target = if (target > 0 && raw < target) GeoUtils.tierFor(delayD + 60)
                    else if (target < 0 && raw > target) GeoUtils.tierFor(delayD - 60)
                    else raw
                }
                // A new target restarts the 30 s clock; the same target keeps it running.
                if (target != pendingTier) {
                    pendingTier = target
                    tierSinceMillis = navNow
                }
                if (!held) {
                    // e.g. a new target first seen at 0 s and still seen at 31 s takes effect
                    // then.
                    if (pendingTier != tier && navNow - tierSinceMillis >= 30000L) {
                        tier = pendingTier
                        a_2.e("adher", mapOf("d" to delayD, "tier" to tier, "src" to source))
                    }
                }
                // Early alerts wait until 30 s after the origin was passed.
                val settled = s.passed && navNow - s.passedAtMillis >= 30000L
                // When blockVeryEarly stops an early announcement, reportEarlySkip records it
                // instead, only once per tracker.
                if (!notTooEarly && settled && mayAnnounce) {
                    val t = tier
                    if (t < 0 && (alertTier != t || !warned && trip.legIndex > 0 && enRouteSeen && t <= -2)) {
                        reportEarlySkip(delayD, "enroute")
                    }
                }
                // The strong early warning is spoken at most once, only after leaving leg 0, once
                // enRouteSeen is set, and only at tier -2 or below.
                if (!warned && trip.legIndex > 0 && enRouteSeen) {
                    val t = tier
                    if (t <= -2 && mayAnnounce && settled && notTooEarly) {
                        warned = true
                        alertTier = t
                        lastAlertMillis = navNow
                        if (trip.voiceOverride == null) {
                            val mins = (-delayD + 30) / 60
                            trip.voice.speak("Sei in anticipo di " + (if (mins != 1) "$mins minuti" else "un minuto") +
                                    ". Rallenta o attendi alla prossima fermata.")
                        }
                        mayAnnounce = false
                    }
                }
                val t = tier
                // Any other tier change is spoken when speech is allowed; early tiers also need a
                // settled passage and no blockVeryEarly block. Minutes are rounded and at least 1;
                // e.g. a delay of 20 s gives 1.
                if (alertTier != t && mayAnnounce && (t >= 0 || settled && notTooEarly)) {
                    alertTier = t
                    lastAlertMillis = navNow
                    var mins = (abs(delayD) + 30) / 60
                    if (mins < 1) mins = 1
                    if (trip.voiceOverride == null) {
                        trip.voice.announce(AdherencePhrases.forTier(tier, mins), 12000L)
                    }
                }
                // Keep the last 90 s of offsets for the trend.
                recentSamples.addLast(navNow to delayD)
                // Trimming happens only on samples that compute a delay, so older entries can
                // remain in between.
                while (!recentSamples.isEmpty() && navNow - recentSamples.first().first > 90000L) {
                    recentSamples.removeFirst()
                }
            } else {
                // A stale schedule or an out-of-range delay hides the delay and the early lead.
                deltaSeconds = null
                earlyLead = null
            }
        } else {
            earlyHeld = false
            deltaSeconds = null
            earlyLead = null
        }

        // Trend: compare with an offset from 45..90 s ago.
        val past = recentSamples.firstOrNull {
            val age = navNow - it.first
            age >= 45000L && age < 90001L
        }
        val pastDelta = past?.second
        val trend = if (pastDelta != null && deltaSeconds != null) {
            // Compares magnitudes, so 1 means drifting away from the schedule and -1 closing in;
            // e.g. 100 now against 80 before gives 20, so 1.
            val diff = abs(deltaSeconds) - abs(pastDelta)
            if (diff < -15) -1 else if (diff > 15) 1 else 0
        } else 0

        // Remaining time to the end of the route, in seconds.
        var remaining = 0.0
        // While holding, remaining stays 0.
        if (!holding) {
            val r = trip.routeData
            if (r != null) {
                val offs = r.stopOffsets
                val size = r.stopList.size
                val leg = trip.legIndex
                // No estimate is made once the leg index reaches the stop count.
                if (leg < size) {
                    var speed = trip.speedEstimate
                    // Floored at 4.0 so the distance divisions stay bounded.
                    if (speed < 4.0) speed = 4.0
                    val next = if (leg >= 0 && leg < offs.size) offs[leg] else -1.0
                    if (next >= 0.0) {
                        val prevIdx = leg - 1
                        val prev = if (prevIdx >= 0 && prevIdx < offs.size) offs[prevIdx] else 0.0
                        var left = next - outs
                        if (left < 0.0) left = 0.0
                        var span = next - prev
                        if (span < 1.0) span = 1.0
                        val w = if (prevIdx >= 0 && prevIdx < segmentWeights.size) segmentWeights[prevIdx] else 0.0
                        // e.g. a 120 s weight with 300 of 600 left adds 60 s; without a weight the
                        // distance left is divided by speed.
                        remaining += if (w > 0.0) w * (left / span).coerceIn(0.0, 1.0) else left / speed
                    }
                    // Later segments add their weight, else distance over speed, else a flat 45 s
                    // when the offsets are unusable.
                    for (i in trip.legIndex until size - 1) {
                        val w = if (i >= 0 && i < segmentWeights.size) segmentWeights[i] else 0.0
                        if (w > 0.0) {
                            remaining += w
                        } else {
                            val from = if (i >= 0 && i < offs.size) offs[i] else -1.0
                            val to = if (i + 1 >= 0 && i + 1 < offs.size) offs[i + 1] else -1.0
                            remaining += if (from >= 0.0 && to >= 0.0 && to > from) (to - from) / speed else 45.0
                        }
                    }
                }
            }
            val curve = profile
            // The profile's last cumulative second, added to startMillis, gives the scheduled end.
            val endAt = if (curve != null) {
                val secs = curve.seconds
                startMillis + (secs[secs.size - 1] * 1000).toLong()
            } else endMillis
            // When lgSpike exceeds 500.0, the scheduled end plus the delay replaces the estimate
            // if over 30 s; e.g. end in 600 s and 60 s late gives 660.
            if (endAt > 0L && deltaSeconds != null && lgSpike > 500.0) {
                val eta = (deltaSeconds * 1000L + endAt - navNow) / 1000.0
                if (eta > 30.0) remaining = eta
            }
        }

        // The arrival clock is the current time plus remaining, shown only while hidden and not
        // holding.
        val clockText = if (!holding && hidden) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = NavClock.now()
            cal.add(Calendar.SECOND, remaining.toInt())
            Clock.hhmm(cal)
        } else "—"
        // Rounded to whole minutes, at least 1; e.g. 89 s gives 1 min and 91 s gives 2 min.
        val remainingText = if (!hidden) ""
        else if (holding) "arrivato"
        else "${maxOf(1, Math.round(remaining / 60.0).toInt())} min"

        // Every output is written on every sample, so stale values from earlier samples never
        // remain.
        v.deltaSeconds = deltaSeconds
        v.earlyHeld = earlyHeld
        v.earlyLeadSeconds = earlyLead
        v.trend = trend
        v.clockText = clockText
        v.remainingText = remainingText
    }

    // ---- GpsNavigator's names for its schedule (startTrip sets the trip's times and clears the
    // per-trip marks; onFix calls update; the alert feed hands each sample to onSample). ----

    /** The scheduled departure and arrival, wall ms ([startMillis], [endMillis]). */
    var startMs: Long
        get() = startMillis
        set(v) { startMillis = v }
    var endMs: Long
        get() = endMillis
        set(v) { endMillis = v }
    /** The stop times of the trip when known ([profile]). */
    var timetable: PiecewiseCurve?
        get() = profile
        set(v) { profile = v }
    /** The same, as the stop report rebuilds it when a stop moves (TrackingAction). */
    var timeline: PiecewiseCurve?
        get() = profile
        set(v) { profile = v }
    var clock: ScheduleClock? = null
    var official = false
    var announcedStart = false
    var announcedEnd = false
    var warnedEarly = false
    var warnedLate = false
    var warnedMissed = false
    var warnedResume = false
    /** A stop cue waiting for the schedule (index, text, said). */
    var pendingStop: Int? = null
    var pendingText: String? = null
    var pendingSaid = false
    var lastStop: Int? = null
    var lastIdx = 0
    var lastMs = 0L
    var lastCheckMs = 0L
    /** The delay of the last sample, seconds; -1 none. */
    var lastDelay = -1.0
    var deltaSamples = 0
    var misses = 0
    /** The delays of the latest samples (seconds), newest last, at most 30. */
    val history = ArrayList<Double>()

    /**
     * Per fix of the engine: the delay the frame shows, in whole minutes (late positive), as the
     * last sample left it; none before the trip's times are set or off the line.
     */
    fun update(ctx: FixContext) {
        val c = clock
        if (startMillis <= 0L || c == null || !ctx.lineActive || ctx.cum < 0.0 || history.isEmpty()) {
            ctx.delayMin = null
            return
        }
        c.running = true
        ctx.delayMin = Math.round(lastDelay / 60.0).toInt()
        lastIdx = trip.stopIndex
        lastMs = ctx.nowMs
    }

    /** Keeps what [onSample] worked out of [v]: the delay shown, when there is one. */
    fun noteSample(v: StopperView) {
        val d = v.deltaSeconds
        lastCheckMs = v.arrMs
        if (d == null) return
        lastDelay = d.toDouble()
        deltaSamples++
        history.add(lastDelay)
        if (history.size > 30) history.removeAt(0)
    }

    /** A new trip: its plan, tiers, warnings and samples start afresh (the times stay as set). */
    fun resetForTrip() {
        state = null
        warned = false
        lastAlertMillis = 0L
        earlySkipSent = false
        wasActive = false
        enRouteSeen = false
        alertTier = 0
        tier = 0
        pendingTier = 0
        tierSinceMillis = 0L
        wasInactive = false
        frozenOffset = null
        originOffset = null
        scheduleStale = false
        staleChecked = false
        recentSamples.clear()
        lastPosition = -1.0
        lastDelay = -1.0
        history.clear()
    }
}
