/*
 * Follows a vehicle along a route on each position update and decides which stops, manoeuvres and
 * terminus arrival to speak. update reads one TripState snapshot and advances the stop index held
 * in navState past stops already driven. It then smooths speed, derives approach distances,
 * enqueues spoken messages on navState.messageBus and writes its derived values back onto the
 * snapshot. The fields here carry per-trip latches across calls, and a terminus announcement held
 * back by update is spoken later through releaseHeldArrival.
 */
package app.guidance

import android.os.SystemClock
import app.drive.StopStatus
import app.nav.NavClock
import app.speech.spokenDistance
import app.guidance.StopperView as TripState
import com.mapbox.maps.module.telemetry.a_2
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.roundToLong

/**
 * arriveSent, arriveHeld and sensorSynced are only ever set to true in this class, so each latches
 * once per instance.
 */
class ArrivalTracker(val navState: NavigationState) {

    /**
     * Index into route.maneuvers; update clamps it each call, and a value equal to the list size
     * means past the last manoeuvre.
     */
    var routeIndex = 0
    var arriveSent = false
    /**
     * Time a terminus announcement was held back; 0 means nothing is held.
     */
    var heldSince = 0L
    var arriveHeld = false
    var sensorSynced = false
    /**
     * routeIndex whose far or near prompt was last enqueued; -1 means none, and both return to -1
     * when routeIndex moves backward so prompts can repeat.
     */
    var farSpokenIdx = -1
    var nearSpokenIdx = -1

    /**
     * Does nothing unless an announcement is held; heldSince is cleared before announcing, so a
     * second call cannot speak it twice.
     */
    fun releaseHeldArrival(speedMs: Double, remaining: Double) {
        if (heldSince <= 0L) return
        a_2.e("arrive-say", mapOf("act" to "queued", "spd" to NavigationState.round2(speedMs), "rem" to NavigationState.round1(remaining), "waitS" to NavigationState.round1((SystemClock.elapsedRealtime() - heldSince) / 1000.0)))
        heldSince = 0L
        announceTerminus()
    }

    /**
     * With no deadhead a fixed text is enqueued for 15000; otherwise the deadhead's arrival text
     * is used, and nothing is spoken when that is null.
     */
    fun announceTerminus() {
        val deadhead = navState.deadhead
        if (deadhead == null) {
            navState.messageBus.enqueue("Capolinea raggiunto", 15000L)
            return
        }
        deadhead.arrival?.let { t -> navState.messageBus.enqueue(t, 15000L) }
    }

    fun update(m: TripState) {
        val h = navState
        val route = m.route
        val position = m.position
        val speedMs = m.speedMs
        val cum = m.cum
        val srMin = m.srMin
        val terminal = m.terminal
        // Stop advancing, stop announcements and arrival detection run only when fromGps is true.
        val hUpdate = m.fromGps

        // Step past stops whose offset has already been driven beyond
        var stopAdvance = if (hUpdate && terminal) {
            // A stop counts as passed once cum exceeds its offset by 40 m; the last stop is never
            // passed here and a negative offset ends the loop. For the first stop with mnvCfg
            // enabled and lastStart set, the threshold is the later of offset and lastStart, and
            // speed must reach 2 m/s. Example: offset 300, lastStart 350 gives 390, so cum 395
            // passes at 2.5 m/s but not at 1.5 m/s.
            var count = 0
            val advanceGate = h.mnvCfg.enabled && h.lastStart >= 0.0
            while (h.legIndex < route.stopList.size - 1 &&
                (h.legIndex.let { i -> if (i in route.stopOffsets.indices) route.stopOffsets[i] else -1.0 }) >= 0.0 &&
                cum > (if (advanceGate && h.legIndex == 0) maxOf(route.stopOffsets[0], h.lastStart) + 40.0 else route.stopOffsets[h.legIndex] + 40.0) &&
                (!(advanceGate && h.legIndex == 0) || speedMs >= 2.0)) {
                h.legIndex++
                count++
            }
            count
        } else 0

        if (stopAdvance > 0) {
            // Only a single-step advance measures a segment time; a jump over several stops only
            // restarts lastUpdateTime on navState.
            if (stopAdvance == 1) {
                // Blend the measured time between stops into the stored segment times
                val o = h.pendingOrder
                val rd = o.nav.routeData
                if (rd != null) {
                    val t = android.os.SystemClock.elapsedRealtime()
                    val prevT = o.nav.lastUpdateTime
                    o.nav.lastUpdateTime = t
                    val slot = o.nav.legIndex - 2
                    if (slot in o.segTimes.indices && prevT != 0L) {
                        val s = (t - prevT) / 1000.0
                        // Durations outside 15–1500 s are discarded; otherwise the stored time
                        // moves 45% toward the new one, e.g. old 100 s and new 140 s give 55 + 63
                        // = 118 s, and a non-positive old value is replaced outright.
                        if (s in (15.0..1500.0)) {
                            val old = o.segTimes[slot]
                            o.segTimes[slot] = if (old > 0) old * 0.55 + s * 0.45 else s
                            o.nav.gpsSource.viewModel.store.saveSegTimes(o.key, rd.stopList.size, o.segTimes)
                        }
                    }
                }
            } else h.lastUpdateTime = android.os.SystemClock.elapsedRealtime()
            a_2.e("stop-pass", mapOf("idx" to h.legIndex, "step" to stopAdvance))
        }

        // nextStop is null when legIndex is out of range; stopDist is the straight-line distance,
        // null when the stop has no coordinates.
        val nextStop = route.stopList.getOrNull(h.legIndex)
        val stopDist: Double? = if (nextStop?.lat != null && nextStop.lng != null)
            haversineMeters(position, LatLng(nextStop.lat, nextStop.lng)) else null

        // Moves forward past manoeuvres more than 25 m behind and back while the previous one lies
        // at least 120 m ahead, so small jitter in cum does not flip the index.
        var ri = this.routeIndex.coerceIn(0, route.maneuvers.size)
        while (ri < route.maneuvers.size && route.maneuvers[ri].cumulative < cum - 25) ri++
        while (ri > 0 && route.maneuvers[ri - 1].cumulative >= cum + 120) ri--
        if (ri < this.routeIndex) { this.farSpokenIdx = -1; this.nearSpokenIdx = -1 }
        this.routeIndex = ri

        val mnv = route.maneuvers.getOrNull(ri)
        // phase is the distance ahead to the manoeuvre and legOff the route distance to the next
        // stop, both floored at 0; legOff is null when the offset is missing or negative.
        val phase = mnv?.let { val d = it.cumulative - cum; if (d < 0) 0.0 else d }
        val legOff = route.stopOffsets.getOrNull(h.legIndex)?.takeIf { it >= 0.0 }?.let { val d = it - cum; if (d < 0) 0.0 else d }

        // Smooth the speed: quick to rise, slow to fall
        val spdKph = speedMs * 3.6
        // Exponential smoothing with a 3 s time constant when speeding up and 25 s when slowing,
        // dt capped at 120 s. Example: last 30 km/h, now 0, dt 5 s gives 30·e^(−0.2) ≈ 24.6 km/h.
        // A NaN history starts from the raw speed; with smoothedAt 0, dt is 0 and the old value is
        // kept.
        val reactSpeed = if (!h.smoothing) spdKph else {
            val last = h.smoothedSpeed
            val dt = if (h.smoothedAt > 0L) (m.startMs - h.smoothedAt) / 1000.0 else 0.0
            val targetSpeed = if (last.isNaN()) spdKph else {
                val tau = if (spdKph > last) 3.0 else 25.0
                last + (spdKph - last) * (1.0 - exp(-dt.coerceIn(0.0, 120.0) / tau))
            }
            h.smoothedSpeed = targetSpeed; h.smoothedAt = m.startMs; targetSpeed
        }
        // Falls linearly from 17.6 at 8 km/h to 14.6 at 95 km/h; 51.5 km/h gives 16.1.
        var curAhead = when { reactSpeed <= 8.0 -> 17.6; reactSpeed >= 95.0 -> 14.6; else -> 17.6 - (reactSpeed - 8.0) / 87.0 * 3.0 }
        // Within 260 m of a stop, unless the deadhead kind is GOTO, curAhead is eased toward 16.5
        // with a smoothstep; k runs from 0 at 260 m to 1 at 80 m. Example: legOff 170 gives k 0.5
        // and weight 0.5, so 14.6 becomes 15.55.
        if (h.deadhead?.kind != ServiceKind.GOTO && legOff != null && legOff < 260 && curAhead < 16.5) {
            val k = ((260 - legOff) / 180.0).coerceIn(0.0, 1.0); curAhead += (16.5 - curAhead) * (k * k * (3.0 - 2.0 * k))
        }

        // STRAIGHT is used when the stop position is unknown or the route distance exceeds 1.5
        // times the straight-line distance; otherwise the stop's bearing relative to heading picks
        // a sector, and adding 360 keeps the difference non-negative before the modulo.
        val turnStatus = if (stopDist == null || nextStop?.lat == null || nextStop.lng == null || (legOff != null && legOff > stopDist * 1.5)) StopStatus.STRAIGHT else {
            val diff = (bearingDegrees(position.lat, position.lng, nextStop.lat, nextStop.lng) - h.heading + 360) % 360
            when { diff < 25 || diff > 335 -> StopStatus.STRAIGHT; diff < 70 -> StopStatus.SLIGHT_RIGHT; diff < 150 -> StopStatus.RIGHT; diff < 210 -> StopStatus.UTURN; diff < 290 -> StopStatus.LEFT; else -> StopStatus.SLIGHT_LEFT }
        }
        // approachLen is seven times averageSpeed kept within 50–75 m; timeApproach is twenty-two
        // times it within 200–700 m.
        val approachLen = (h.averageSpeed * 7.0).coerceIn(50.0, 75.0)
        val timeApproach = (h.averageSpeed * 22.0).coerceIn(200.0, 700.0)
        // The larger of route distance and straight-line distance, so a stop that looks close
        // across a bend is not treated as reached.
        val approachNow = if (stopDist == null) null else if (legOff != null && legOff >= stopDist) legOff else stopDist
        // Distance from the previous stop's offset to this one; the first stop or a missing offset
        // gives MAX_VALUE, which always passes the 600 m checks below.
        val spacingM = h.let { val lo = it.legIndex; val s = route.stopOffsets; if (lo > 0 && (s.getOrNull(lo) ?: -1.0) >= 0.0 && (s.getOrNull(lo - 1) ?: -1.0) >= 0.0) s[lo] - s[lo - 1] else Double.MAX_VALUE }

        // Stop announcements: suppressed stops, early notice and the stop itself
        if (hUpdate && h.deadhead == null) {
            // On the first GPS update, a stop already within approachLen is marked announced
            // without speaking when it is the first stop, the vehicle is nearly still or the trip
            // was resumed.
            if (!h.startChecked) {
                h.startChecked = true
                if (approachNow != null && approachNow < approachLen && (h.legIndex == 0 || speedMs < 1.4 || h.resumed)) {
                    h.announcedIndex = h.legIndex
                    h.preAnnouncedIndex = h.legIndex
                }
            }
            // Suppressed stops are spoken only during an active detour; otherwise the else-if
            // below marks them announced silently.
            if (!h.suppressedStops.contains(h.legIndex) || h.activeDetour != null) {
                if (h.suppressedStops.contains(h.legIndex)) {
                    val idx = h.legIndex
                    // Marks the skip once per stop without speaking.
                    if (h.preAnnouncedIndex != idx && h.announcedIndex != idx) {
                        h.preAnnouncedIndex = idx
                        a_2.e("stop-skip", mapOf("idx" to idx))
                    }
                    if (approachNow != null && approachNow < approachLen && h.announcedIndex != h.legIndex) {
                        val n = h.legIndex
                        h.announcedIndex = n
                        h.preAnnouncedIndex = n
                        val offsets = route.stopOffsets
                        val offset = if (n >= 0 && n < offsets.size) offsets[n] else -1.0
                        val name = spokenPlate(nextStop!!)
                        // Message lifetime is the estimated time to reach the stop, at least 3000;
                        // averageSpeed is floored at 3 so a slow vehicle does not inflate it.
                        val seconds = approachNow / maxOf(h.averageSpeed, 3.0)
                        h.messageBus.enqueue(
                            "Fermata soppressa: $name. Non fermarti",
                            if (seconds.isFinite()) maxOf(3000L, (seconds * 1000.0).toLong()) else 3000L,
                            onDone = if (offset >= 0.0) ({ h.onSuppressedStopSpoken(offset) }) else null
                        )
                        h.lastFixTime = srMin
                        a_2.e("vx", mapOf("k" to "soppressa", "act" to (if (h.speechBusy) "queued" else "said"), "idx" to h.legIndex, "d" to NavigationState.round1(approachNow)))
                    }
                } else {
                    // Early notice between approachLen and timeApproach, given once per stop.
                    if (approachNow != null && approachNow < timeApproach && approachNow >= approachLen && h.preAnnouncedIndex != h.currentStopIndex()) {
                        h.preAnnouncedIndex = h.currentStopIndex()
                        // With warnSkip, a stop within 100 m beyond approachLen gets no early
                        // notice.
                        val warnOnly = h.alerts.warnSkip && approachNow < approachLen + 100.0
                        if (warnOnly && spacingM >= 600.0) {
                            a_2.e("warn-skip", mapOf("idx" to h.currentStopIndex(), "d" to h.roundOneDecimal(approachNow), "why" to "gap"))
                        }
                        // The early notice is spoken only for stops at least 600 m after the
                        // previous one.
                        if (spacingM >= 600.0 && !warnOnly) {
                            val name = spokenPlate(nextStop!!)
                            val text = "Prossima fermata: $name, ${spokenDistance(approachNow)}"
                            h.messageBus.enqueue(text, 9000L, listOf("Prossima fermata: $name", spokenDistance(approachNow)))
                            h.lastFixTime = srMin
                        }
                    }
                    // onStopSpoken receives the stop's pole offset only when one exists and is
                    // non-negative.
                    if (approachNow != null && approachNow < approachLen && h.announcedIndex != h.currentStopIndex()) {
                        h.announcedIndex = h.currentStopIndex()
                        val poles = route.poleOffsets
                        val idx = h.currentStopIndex()
                        val offset = if (idx >= 0 && idx < poles.size) poles[idx] else -1.0
                        val name = spokenPlate(nextStop!!)
                        val seconds = approachNow / maxOf(h.averageSpeed, 3.0)
                        h.messageBus.enqueue(
                            "Fermata: $name",
                            if (seconds.isFinite()) maxOf(3000L, (seconds * 1000.0).toLong()) else 3000L,
                            onDone = if (offset >= 0.0) ({ h.onStopSpoken(offset) }) else null
                        )
                        h.lastFixTime = srMin
                    }
                }
            } else if (h.announcedIndex != h.legIndex) {
                h.announcedIndex = h.legIndex
                h.preAnnouncedIndex = h.legIndex
                a_2.e("stop-skip", mapOf("idx" to h.legIndex))
            }
        }

        val rem = (route.totalLength - cum).coerceAtLeast(0.0)
        // With a known span, the run is capped at the lesser of span length and odometer;
        // otherwise no cap applies.
        val runCap = if (h.hasSpan && h.spanStart >= 0.0) minOf(h.spanEnd - h.spanStart, h.odometer) else Double.POSITIVE_INFINITY
        val autoStop = if (hUpdate) StopTerminal.terminalKind(h.currentStopIndex(), route.poleOffsets, cum, route.totalLength, runCap) else null

        if (h.alerts.turnoRev && autoStop == null) h.consider(route, position, speedMs, m.accuracy, srMin)
        // A terminal kind wins; otherwise dwell mode yields "dwell" on GPS updates.
        val spoken = autoStop ?: if (hUpdate && h.dwellEnabled) "dwell" else null
        // Latched once when the end would be detected without the run cap but is not detected with
        // it.
        if (hUpdate && spoken == null && !arriveHeld && runCap.isFinite() && StopTerminal.terminalKind(h.currentStopIndex(), route.poleOffsets, cum, route.totalLength, Double.POSITIVE_INFINITY) != null) { arriveHeld = true; a_2.e("arrive-held", mapOf("idx" to h.currentStopIndex(), "cum" to h.roundOneDecimal(cum), "span" to h.roundOneDecimal(h.spanEnd - h.spanStart), "odo" to h.roundOneDecimal(h.odometer))) }
        h.spokenStop = spoken
        // "end" and "dwell" latch arrived at once, "pole" only below 2 m/s; once latched,
        // showArrival stays true.
        val forced = !h.arrived && (spoken == "end" || spoken == "dwell" || (spoken == "pole" && speedMs < 2.0))
        if (forced) h.arrived = true
        val showArrival = spoken != null || h.arrived
        // A held announcement is released below 4 m/s, within 25 m of the route end, or once 20000
        // has passed since holding.
        if (heldSince > 0) {
            if (speedMs < 4.0 || rem <= 25.0 || srMin - heldSince >= 20000L) releaseHeldArrival(speedMs, rem)
        }
        if (showArrival && !arriveSent) {
            arriveSent = true
            a_2.e("arrive", mapOf("why" to (spoken ?: "sticky"), "idx" to h.currentStopIndex(), "cum" to h.roundOneDecimal(cum), "rem" to h.roundOneDecimal(rem), "pole" to route.poleOffsets.lastOrNull()?.takeIf { it >= 0.0 }?.let { h.roundOneDecimal(it) }, "spd" to NavigationState.round2(speedMs), "latch" to h.arrived, "driven" to if (runCap.isFinite()) h.roundOneDecimal(runCap) else null))
            // Speaks at once unless holding is enabled and the vehicle is still fast and more than
            // 25 m from the end.
            if (!h.holdEnabled || speedMs < 4.0 || rem <= 25.0) {
                announceTerminus()
            } else { heldSince = maxOf(srMin, 1L); a_2.e("arrive-say", mapOf("act" to "held", "spd" to NavigationState.round2(speedMs), "rem" to h.roundOneDecimal(rem))) }
            if (h.alerts.phoneHot && h.deadhead == null && h.announcedIndex != h.currentStopIndex() && nextStop != null) {
                // Only stop names spoken as a single sentence are marked as announced here
                val spokenName = spokenPlate(nextStop)
                // A sentence end followed by whitespace and a capital letter marks a
                // multi-sentence name, which is left unmarked.
                if (!Regex("[.!?]\\s+\\p{Lu}").containsMatchIn(spokenName.trim())) {
                    h.announcedIndex = h.currentStopIndex()
                    h.preAnnouncedIndex = h.currentStopIndex()
                    a_2.e("stop-skip", mapOf("idx" to h.currentStopIndex(), "why" to "arrived"))
                }
            }
        } else if (forced) a_2.e("arrive-latch", mapOf("why" to spoken, "via" to "slow"))

        // Spoken manoeuvre prompts: a near one and an earlier far one per manoeuvre
        if (h.gpsSource.viewModel.store.getVoiceMnv() && mnv != null && phase != null && terminal && hUpdate && !showArrival) {
            // Only these kinds are prompted; other manoeuvres stay silent.
            val critical = mnv.kind in setOf("roundabout", "left", "right", "sharp-left", "sharp-right", "uturn")
            // Near prompt window 60–110 m, far window 220–450 m, both scaled from averageSpeed.
            val nearDist = (h.averageSpeed * 4.0).coerceIn(60.0, 110.0)
            val farDist = (h.averageSpeed * 10.0).coerceIn(220.0, 450.0)
            val silent = srMin - h.lastFixTime > 3500
            // A far prompt yields when an unannounced stop lies within 80 m beyond approachLen.
            val busStopHere = approachNow != null && approachNow < approachLen + 80 && h.announcedIndex != h.currentStopIndex()
            // The near prompt is said once per manoeuvre and also marks the far one done, so no
            // far prompt follows it.
            if (critical && phase < nearDist && nearSpokenIdx != routeIndex) { nearSpokenIdx = routeIndex; if (farSpokenIdx < routeIndex) farSpokenIdx = routeIndex; h.messageBus.enqueue(h.buildInstruction(mnv, true), 7000L); a_2.e("mnv", mapOf("stage" to "near", "k" to mnv.kind, "exit" to mnv.exit, "d" to h.roundOneDecimal(phase))) }
            else if (critical && phase < farDist && phase >= nearDist + 40 && farSpokenIdx != routeIndex && silent && !busStopHere) {
                // Distance is rounded to 10 m, e.g. 347 m is spoken as 350 metri; values of 1000
                // or more use kilometres with a comma decimal.
                farSpokenIdx = routeIndex; val rounded = (10 * ((phase / 10).roundToLong())); val dist = if (rounded >= 1000) ((rounded / 1000.0).toString()).replace(".", ",") + " chilometri" else rounded.toString() + " metri"
                h.messageBus.enqueue("Tra $dist, ${h.buildInstruction(mnv, false)}", 8000L); a_2.e("mnv", mapOf("stage" to "far", "k" to mnv.kind, "exit" to mnv.exit, "d" to h.roundOneDecimal(phase)))
            }
        }

        // Runs once per instance, on arrival outside tunnel mode; a pending order's offset becomes
        // the seconds since it started, but only within 10800 s.
        if (showArrival && !h.tunnelMode && !sensorSynced) { sensorSynced = true; val o = h.pendingOrder; if (o.since > 0L && !o.done) { val ideal = ((NavClock.now() - o.since) / 1000).toInt(); if (abs(ideal) <= 10800) o.offset = ideal }; h.messageBusB.notifyArrival() }
        // Results go back on the snapshot under its own field names: bearing gets stopDist,
        // heading gets approachNow, brake gets rem and hold gets showArrival.
        m.stop = nextStop; m.bearing = stopDist; m.phase = mnv; m.maneuverDist = phase; m.speed = curAhead; m.turn = turnStatus; m.heading = approachNow; m.accel = timeApproach; m.brake = rem; m.hold = showArrival; m.offsetM = approachLen; m.nearest = spacingM
        // True within 80 m beyond approachLen of a stop not yet announced.
        h.approachAlert = hUpdate && h.deadhead == null && approachNow != null && approachNow < 80.0 + approachLen && h.announcedIndex != h.currentStopIndex()
        // True for stops at least 600 m after the previous one, up to 100 m beyond timeApproach,
        // until the early notice is marked.
        h.farApproachAlert = hUpdate && h.deadhead == null && approachNow != null && spacingM >= 600.0 && h.preAnnouncedIndex != h.currentStopIndex() && approachNow < timeApproach + 100.0
    }

    /** StandDetector's name: the bus stands, so a held terminus announcement is said now. */
    fun speakHeldArrival(speedMs: Double, remaining: Double) = releaseHeldArrival(speedMs, remaining)
}
