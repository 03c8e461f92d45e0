/*
 * Turns each TripState update into spoken driver alerts and into on-screen camera data. In mode 0,
 * update only handles speed cameras: it announces them, publishes a chip for the next camera and
 * publishes the list of nearby cameras. In any other mode, update works through the other alerts
 * in order: speed-limit warning, departure text, hazards, detour end, queued commands, detour
 * ahead, terminus and schedule delay. Most branches that speak return at once, so later alerts
 * wait for a following update. Cameras, hazards, speed zones and the schedule each keep a cursor
 * that moves forward and back with the route position m.cum. Per-item state arrays and handled
 * sets stop an item from being spoken twice.
 */
package app.guidance

import app.detour.DetourHit
import app.format.formatDelay
import app.format.formatTravelDistance
import app.format.roadKindText
import app.nav.NavClock
import app.rules.HazardSkipCheck
import app.ui.bridge.SpeedAlert
import com.mapbox.maps.module.telemetry.a_2
import it.arriva.pilot.data.RouteCam
import java.util.ArrayList

/**
 * mode picks the pipeline: 0 runs only the camera path, and any other value runs the full alert
 * sequence in update.
 */
class AlertDispatcher(val state: NavigationState, val mode: Int) {
    companion object {
        /**
         * Stamps queue.lastFixMs before handing the text to the speaker. update reads this stamp
         * in its busy test, so any other alert must wait at least 4000 ms after one spoken through
         * here.
         */
        fun speak(self: AlertDispatcher, queue: AlertTracker, text: String, queueMillis: Long, arrivalMillis: Long, callback: (() -> Unit)? = null) {
            queue.lastFixMs = arrivalMillis
            self.state.messageBus.engine.speaker.speak(text, queueMillis, null, callback)
        }
    }

    /**
     * Pops commands from the front of pending until it finds one that has not expired, speaks it
     * with 10000 ms and returns true. It returns false once the queue runs dry. Expired commands
     * are dropped for good, not put back.
     */
    fun speakNextQueued(queue: AlertTracker, arrivalMillis: Long): Boolean {
        while (true) {
            val command = queue.pending.removeFirstOrNull() ?: break
            // The comparison is strict, so a command whose expiryMs equals arrivalMillis is still
            // spoken; with expiryMs 5000 and arrivalMillis 5001 it is skipped.
            if (arrivalMillis > command.expiryMs) {
                a_2.e("vx", mapOf("k" to command.key, "act" to "skipped", "why" to "stale"))
                continue
            }

            a_2.e("vx", mapOf("k" to command.key, "act" to if (state.voiceQueued) "queued" else "said"))
            speak(this, queue, command.text, 10000L, arrivalMillis)
            return true
        }
        return false
    }

    private fun announceCameras(m: TripState) {
        val cameras = state.camTracker ?: return
        // breakType is null only when the vehicle has passed, is not in the first-stop bay case,
        // is not flagged, is at a stop and the route is online. Any other value stops all camera
        // alerts and is stored as fallbackType.
        val breakType = when {
            !m.passed -> "approach"
            state.stopIndex == 0 && state.pendingOrder.currentStop?.departed == false -> "bay"
            m.flagged -> "detour"
            m.atStop && !state.routeSet.offline -> null
            else -> "offline"
        }
        val heading = m.heading
        // Example: heading 100 with offsetM 30 gives 100 < 110, so this holds when the leg and
        // stop indexes differ and the stop has not been served. It then counts as stopped.
        val preferCollapse = heading != null && heading < m.offsetM + 80.0 &&
            state.legIndex != state.stopIndex && !state.servedStops.contains(state.stopIndex)
        // Too soon after the last fix, or the speaker is still talking.
        val isStopped = preferCollapse || m.arrMs - state.lastFixTime <= 3500L ||
            (state.settings.holdWhileSpeaking && state.messageBus.engine.speaker.let { synchronized(it) { it.speaking } })
        val travelled = m.cum
        // m.length is a speed in metres per second; update converts the same field to km/h with a
        // factor of 3.6.
        val speedMs = m.length
        val unmutedCam = state.camerasEnabled

        val n = cameras.states
        val callback = cameras.types
        val fallback = cameras.cams
        val size = cameras.size
        val cameraList = if (size == 0) emptyList<CameraAlert>() else {
            if (breakType == null) {
                // Moves the cursor back while the previous camera is at or ahead of the position.
                // If the position jumps backwards, cameras not yet reached come back into the
                // scan.
                var cursor = cameras.cursor
                while (cursor > 0 && fallback[cursor - 1].s >= travelled) --cursor
                cameras.cursor = cursor

                var alerts: ArrayList<CameraAlert>? = null
                var camera = cameras.cursor
                // Cameras more than 20 m behind count as passed. Those still in state 0 go to
                // collectAlert with a negative distance; for example, a camera at 470 with
                // travelled at 500 gives -30.
                while (camera < size && fallback[camera].s < travelled - 20.0) {
                    if (n[camera].toInt() == 0) alerts = cameras.collectAlert(alerts, camera, fallback[camera].s - travelled)
                    ++cameras.cursor
                    camera = cameras.cursor
                }

                // Scans cameras up to 250 m ahead and ignores any whose state is no longer 0.
                // Beyond 30 m, a camera is announced only if cameras are on, speed is at least 3
                // m/s and the vehicle is not stopped. Otherwise the blocking reason goes into
                // types and the state stays 0, so a later update can still announce it.
                for (ahead in cameras.cursor until size) {
                    val distM = fallback[ahead].s - travelled
                    if (distM > 250.0) break
                    if (n[ahead].toInt() != 0) continue
                    if (distM > 30.0) {
                        when {
                            !unmutedCam -> callback[ahead] = "off"
                            speedMs < 3.0 -> callback[ahead] = "slow"
                            isStopped -> callback[ahead] = "stop"
                            else -> {
                                // Setting state 1 stops the same camera from being announced again
                                // on the next update.
                                n[ahead] = 1
                                if (alerts == null) alerts = ArrayList(2)
                                alerts.add(CameraAlert(fallback[ahead], distM, true, null))
                            }
                        }
                        continue
                    }
                    // A camera within 30 m that was never announced goes to collectAlert instead
                    // of being spoken.
                    alerts = cameras.collectAlert(alerts, ahead, distM)
                }

                cameras.fallbackType = null
                // The chip shows only the camera at the cursor, and only when cameras are enabled
                // and it is within 300 m. The distance is clamped at 0 so that a camera just
                // passed shows as 0.
                val next = cameras.cursor.takeIf { unmutedCam && it < size && fallback[it].s - travelled <= 300.0 }
                cameras.state = next?.let {
                    val c = fallback[it]
                    val distance = fallback[it].s - travelled
                    val k = c.kind
                    val x = formatDistance(kotlin.math.max(distance, 0.0))
                    val y = when {
                        c.kind == "redlight" -> "Photored · $x"
                        c.kind == "speed" -> {
                            val l = CameraTracker.validSpeedLimit(c)
                            if (l != null) "Autovelox ${l.toInt()} · $x" else "Autovelox · $x"
                        }
                        else -> if (c.part == "end") "Velocità media: fine" else "Velocità media: inizio"
                    }
                    Chip(k, y)
                }
                alerts ?: emptyList()
            } else {
                cameras.fallbackType = breakType
                cameras.state = null
                emptyList()
            }
        }

        // Every alert is reported, but only alerts with fixed set are spoken. For a speed camera
        // the limit is read only when it lies in 1..80; outside that range the bare phrase is
        // used.
        for (alert in cameraList) {
            val camera = alert.camera
            a_2.e("cam", mapOf("kind" to camera.kind, "part" to camera.part, "s" to NavigationState.round1(alert.camera.s), "d" to NavigationState.round1(alert.distance), "act" to if (alert.fixed) if (state.voiceQueued) "queued" else "said" else "skipped", "why" to alert.name))
            if (alert.fixed) {
                // Section cameras use the tutor phrasing only when state.alertQueue is non-null. A
                // section with a part other than start or end yields null and is not spoken.
                val spokenText = if (camera.kind != "section" || state.alertQueue == null) {
                    when (camera.kind) {
                        "speed" -> CameraTracker.validSpeedLimit(camera)?.let { if (it in 1..80) "Autovelox, limite $it" else "Autovelox" } ?: "Autovelox"
                        "redlight" -> "Semaforo con telecamera"
                        "section" -> when (camera.part) {
                            "start" -> "Inizio controllo velocità media"
                            "end" -> "Fine controllo velocità media"
                            else -> null
                        }
                        else -> null
                    }
                } else {
                    val g = CameraTracker.validSpeedLimit(camera)
                    when (camera.part) {
                        "start" -> if (g != null && g in 1..80) "Inizio tutor, media $g" else "Inizio tutor"
                        "end" -> "Fine tutor"
                        else -> null
                    }
                }

                if (spokenText != null) {
                    val s = camera.s
                    val g = state.messageBus
                    val text = spokenText + ", " + alert.distance.formatTravelDistance()
                    // The delay comes from adjustedDelay with a base of 12000 ms, the camera
                    // distance and the current speed. Because lastSpokenMs is stamped afterwards,
                    // update's busy test holds back further alerts for 4000 ms.
                    val u = NavigationState.adjustedDelay(state, 12000L, alert.distance, m.length)
                    val v = listOf(spokenText, alert.distance.formatTravelDistance())
                    // The callback passes the camera's route position to markCameraSpoken once the
                    // speaker invokes it.
                    val x: () -> Unit = { state.messageBus.markCameraSpoken(s, state) }

                    g.engine.speaker.speak(text, u, v, x)
                    state.lastSpokenMs = m.arrMs
                }
            }
        }

        // The chip is published only while cameras are enabled, and it is written only when it
        // differs from the current value.
        val lead = if (state.camerasEnabled) cameras.state else null
        if (state.tripState.value != lead) state.tripState.value = lead

        // Lists route cameras from 20 m behind to 600 m ahead, both ends inclusive; with travelled
        // at 1000 that is 980 to 1600. The list is empty when cameras are off or breakType is set.
        val cameraAhead = if (state.camerasEnabled && breakType == null) {
            state.cameraList.takeIf { it.isNotEmpty() }?.let { list ->
                var y2: MutableList<RouteCam>? = null
                list.forEach {
                    if (it.s >= travelled - 20.0 && it.s <= travelled + 600.0) {
                        if (y2 == null) y2 = ArrayList(2)
                        y2!!.add(it)
                    }
                }
                y2 ?: emptyList()
            } ?: emptyList()
        } else emptyList()

        if (state.cameraListFlow.value != cameraAhead) state.cameraListFlow.value = cameraAhead
    }

    /**
     * Needs state.alertQueue outside mode 0; without it, update does nothing.
     */
    fun update(m: TripState) {
        if (mode == 0) {
            announceCameras(m)
            return
        }

        val alertQueue = state.alertQueue ?: return
        val arrivalMillis = m.arrMs
        val currentStopTime = state.pendingOrder.currentStop?.departed == true
        // While the current stop is marked departed and rearmDeparture is set, the departure
        // options are re-armed on every update and their last text is cleared.
        if (state.settings.rearmDeparture && currentStopTime) {
            alertQueue.options.let {
                it.armed = true
                it.ready = true
                it.lastText = null
            }
        }

        // atStop gates the speed zones, the detour-ahead alert, the terminus alert and the
        // schedule delay alert.
        val atStop = m.passed && m.atStop && !state.routeSet.offline && !m.flagged && currentStopTime && !m.hold
        val heading = m.heading
        // This is the same proximity test as preferCollapse, but without the served-stops check.
        val slowingForStop = heading != null && heading < m.offsetM + 80.0 && state.legIndex != state.stopIndex
        // Busy unless enough time passed since the last fix and the last announcements, and nothing is being spoken.
        val busy = slowingForStop ||
            !(arrivalMillis - state.lastFixTime > 3500L && arrivalMillis - state.lastSpokenMs >= 4000L && arrivalMillis - alertQueue.lastFixMs >= 4000L) ||
            (state.settings.holdWhileSpeaking && state.messageBus.engine.speaker.let { synchronized(it) { it.speaking } })

        val limits = alertQueue.limits
        val position = m.cum
        val kmh = m.length * 3.6
        val warned = limits.warned
        val zones = limits.zones
        var speedWarning: SpeedAlert? = null
        if (zones.isNotEmpty()) {
            // gap is true when more than 3000 ms passed since the previous update; the very first
            // update, with lastUpdateMs at 0, never counts as a gap. A gap resets the over and
            // under timers below.
            val gap = limits.lastUpdateMs > 0L && arrivalMillis - limits.lastUpdateMs > 3000L
            limits.lastUpdateMs = arrivalMillis
            var zone = -1
            // The cursor slides back and forth to the zone that should hold the position. zone
            // stays -1 when the position falls between zones or the vehicle is not at a stop.
            if (atStop && zones.isNotEmpty()) {
                while (limits.cursor > 0 && position < zones[limits.cursor].start) limits.cursor--
                while (limits.cursor < zones.size - 1 && position >= zones[limits.cursor].end) limits.cursor++
                val current = zones[limits.cursor]
                if (position >= current.start && position < current.end) zone = limits.cursor
            }
            // Neighbouring zones with the same limit and a short gap count as one.
            val joined = zone >= 0 && limits.lastZone >= 0 && zone != limits.lastZone &&
                zones[zone].limit == zones[limits.lastZone].limit &&
                (if (zone > limits.lastZone) zones[zone].start - zones[limits.lastZone].end
                else zones[limits.lastZone].start - zones[zone].end) <= 400.0
            // The new zone takes over the warned flag of the zone just left. Example: zone A ends
            // at 1000 and zone B starts at 1300 with the same limit; the gap is 300, so reaching B
            // does not warn again.
            if (joined) warned[zone] = warned[zone] || warned[limits.lastZone]
            // The timers restart on leaving all zones, after a gap, or on entering a zone that is
            // not joined to the last one.
            if (zone < 0 || gap || zone != limits.lastZone && !joined) {
                limits.overSinceMs = 0L
                limits.underSinceMs = 0L
            }
            limits.lastZone = zone
            if (zone >= 0) {
                val limit = zones[zone].limit
                // The warning fires only above limit + 10 km/h and only after that has lasted 5000
                // ms without a break. It fires once per zone and only when not busy. With a limit
                // of 50, a speed of 61 counts and 60 does not.
                if (kmh > limit + 10) {
                    limits.underSinceMs = 0L
                    if (limits.overSinceMs == 0L) limits.overSinceMs = arrivalMillis
                    if (!warned[zone] && !busy && arrivalMillis - limits.overSinceMs >= 5000L) {
                        warned[zone] = true
                        speedWarning = SpeedAlert()
                        speedWarning.kmh = Math.round(kmh).toInt()
                        speedWarning.limit = limit
                    }
                } else {
                    limits.overSinceMs = 0L
                    if (kmh <= limit) {
                        if (limits.underSinceMs == 0L) limits.underSinceMs = arrivalMillis
                        if (warned[zone] && arrivalMillis - limits.underSinceMs >= 60000L) warned[zone] = false
                    } else {
                        limits.underSinceMs = 0L
                    }
                }
            }
        }

        // A speed warning wins over every other alert in this update.
        if (speedWarning != null) {
            a_2.e("vx", mapOf("k" to "limit", "act" to if (state.voiceQueued) "queued" else "said", "kmh" to speedWarning.kmh, "lim" to speedWarning.limit, "cum" to NavigationState.round1(m.cum)))
            speak(this, alertQueue, "Stai andando a ${speedWarning.kmh}, limite ${speedWarning.limit}", 6000L, arrivalMillis)
            return
        }

        // This mirrors breakType, with one difference: at a stop with hold set, it gives arrived.
        // Hazards are processed only when the result is null.
        val stopTypePrefix = when {
            !m.passed -> "approach"
            !currentStopTime && state.stopIndex == 0 -> "bay"
            m.flagged -> "detour"
            m.atStop && !state.routeSet.offline -> if (m.hold) "arrived" else null
            else -> "offline"
        }

        // When hzSpan is at least 600, speed takes the place of offsetM in the proximity test. The
        // result only serves to hold back school hazards.
        val arrivalStop = state.trip == null && heading != null && heading < (if (m.hzSpan >= 600.0) m.speed else m.offsetM) + 80.0
        // The departure text is tried only when options are disabled or there is no trip; if a
        // text is spoken, update ends here.
        if (!state.options.enabled || state.trip == null) {
            val t = alertQueue.options.departureText(m.nearest, m.passed, m.length < 2.0, busy)
            if (t != null) {
                a_2.e("vx", mapOf("k" to "depart", "act" to if (state.voiceQueued) "queued" else "said", "in" to m.nearest, "text" to t))
                speak(this, alertQueue, t, 15000L, arrivalMillis)
                return
            }
        }

        val hazardTracker = alertQueue.hazards
        val skipCheck = HazardSkipCheck(state, alertQueue)
        var approachingHazards: List<HazardAlert> = emptyList()
        val reasons = hazardTracker.reasons
        val states = hazardTracker.states
        val hazards = hazardTracker.hazards
        val count = hazardTracker.size
        if (count != 0 && stopTypePrefix == null) {
            // The hazard cursor works like the camera cursor. In states, 0 means untouched, 1
            // means announced and 2 means skipped; reasons keeps why an untouched hazard waited.
            while (hazardTracker.cursor > 0 && hazards[hazardTracker.cursor - 1].cum >= position) hazardTracker.cursor--

            var found: ArrayList<HazardAlert>? = null
            // Untouched hazards behind the position are closed with state 2, using their stored
            // reason or late.
            while (hazardTracker.cursor < count && hazards[hazardTracker.cursor].cum < position) {
                val passed = hazardTracker.cursor
                if (states[passed].toInt() == 0) {
                    states[passed] = 2
                    found = HazardTracker.append(found, HazardAlert(hazards[passed], hazards[passed].cum - position, false, reasons[passed] ?: "late"))
                }
                hazardTracker.cursor++
            }

            // At most one hazard is announced per update.
            var queued = false
            // Looks 220 m ahead. Example: position 1000 and a hazard at 1100 give a distance of
            // 100. That hazard is announced if it is not within 40 m, skipCheck returns no reason,
            // speed is at least 3 m/s, the vehicle is not busy and no other hazard was queued.
            for (e in hazardTracker.cursor until count) {
                val distance = hazards[e].cum - position
                if (distance > 220.0) break
                if (states[e].toInt() != 0) continue
                val skipReason = skipCheck(hazards[e])
                if (distance <= 40.0) {
                    states[e] = 2
                    found = HazardTracker.append(found, HazardAlert(hazards[e], distance, false, reasons[e] ?: "late"))
                } else if (skipReason != null) {
                    states[e] = 2
                    found = HazardTracker.append(found, HazardAlert(hazards[e], distance, false, skipReason))
                } else if (m.length < 3.0) {
                    // A slow vehicle keeps the hazard in state 0, so it can still be announced
                    // later if it is still more than 40 m away.
                    reasons[e] = "slow"
                } else {
                    if (!busy && !queued && (!arrivalStop || hazards[e].kind != "school")) {
                        states[e] = 1
                        found = HazardTracker.append(found, HazardAlert(hazards[e], distance, true, null))
                        queued = true
                        continue
                    }
                    // A hazard held back by busy, by an already queued hazard or by the school
                    // rule stays at 0 with reason stop.
                    reasons[e] = "stop"
                }
            }
            if (found != null) approachingHazards = found
        }

        var spokeHazard = false

        for (hazard in approachingHazards) {
            a_2.e("vx", mapOf("k" to "hazard", "kind" to hazard.hazard.kind, "cum" to NavigationState.round1(hazard.hazard.cum), "d" to NavigationState.round1(hazard.distance), "act" to if (hazard.urgent) if (state.voiceQueued) "queued" else "said" else "skipped", "why" to hazard.label))
            // Non-urgent hazards are only reported here. For a spoken school hazard, the count
            // rises and its id is found by an exact match on cum; an id is added to seen only when
            // a match exists.
            if (!hazard.urgent) continue
            if (hazard.hazard.kind == "school") {
                val schools = alertQueue.schools
                schools.count++
                val cum = hazard.hazard.cum
                val index = schools.cums.indexOfFirst { it == cum }
                val id = if (index >= 0) schools.ids[index] else -1
                id.takeIf { it >= 0 }?.let { schools.seen.add(it) }
            }

            // The label comes from roadKindText, falling back to the trimmed hazard text. A blank
            // result leaves the hazard unspoken, and spokeHazard stays false.
            val hazardLabel = roadKindText(hazard.hazard.kind, hazard.hazard.v) ?: hazard.hazard.text.trim().ifEmpty { null }
            if (hazardLabel != null) {
                val i = hazard.hazard.cum
                val p = hazardLabel + ", " + hazard.distance.formatTravelDistance()
                val delayMs = NavigationState.adjustedDelay(state, 10000L, hazard.distance, m.length)
                val parts = listOf(hazardLabel, hazard.distance.formatTravelDistance())
                val q = state
                // Stamping lastFixMs gives a spoken hazard the same 4000 ms hold that speak
                // applies.
                alertQueue.lastFixMs = arrivalMillis
                state.messageBus.engine.speaker.speak(p, delayMs, parts, { q.messageBus.markCameraSpoken(i, q) })
                spokeHazard = true
            }
        }

        if (!spokeHazard) {
            if (m.passed && m.atStop && !m.flagged) {
                val detour = alertQueue.detour
                val current = m.cum
                val active = detour.active
                var ended: String? = null
                if (active.isNotEmpty()) {
                    // Ends the first active detour that has no zone or is within 150 m of its end.
                    // Example: endCum 5000 and position 4860 end it, since 4860 ≥ 4850.
                    ended = active.firstOrNull { key ->
                        val zone = detour.byKey[key]
                        zone == null || current >= zone.endCum - 150.0
                    }
                    if (ended != null) {
                        active.remove(ended)
                        detour.finished.add(ended)
                    }
                }
                if (ended != null) alertQueue.speak("Fine deviazione, riprendi il percorso", "detour-end", arrivalMillis)
            }

            // When busy, the pending queue is not touched and the detour checks run next. When not
            // busy, the checks run only if nothing fresh was queued.
            if (busy || !speakNextQueued(alertQueue, arrivalMillis)) {
                var pendingHit: DetourHit? = null

                val detourTracker = alertQueue.detour
                val currentCum = m.cum
                // Zones are checked in list order. Zones more than 520 m away are passed over, and
                // one within 100 m is marked handled and reported as late. When busy, the loop
                // stops without marking, so the zone is tried again. Otherwise the distance is
                // rounded to 100 m steps within 100..500: 347 gives 300, 130 gives 100 and 520
                // gives 500.
                if (detourTracker.zones.isNotEmpty() && atStop) {
                    for (zone in detourTracker.zones) {
                        if (zone.key in detourTracker.handled) continue

                        val entryDistance = zone.startCum - currentCum
                        if (entryDistance > 520.0) continue
                        if (entryDistance <= 100.0) {
                            detourTracker.handled.add(zone.key)
                            pendingHit = DetourHit(zone, 0, false)
                            break
                        }
                        if (busy) break
                        detourTracker.handled.add(zone.key)
                        val meters = (Math.round(entryDistance / 100.0) * 100).toInt().coerceIn(100, 500)
                        pendingHit = DetourHit(zone, meters, true)
                        break
                    }
                }

                pendingHit?.let { hit ->
                    if (hit.ahead) {
                        val q = state
                        a_2.e("vx", mapOf("k" to "detour-ahead", "act" to if (state.voiceQueued) "queued" else "said", "key" to hit.zone.key, "m" to hit.meters, "via" to hit.zone.via.firstOrNull()))
                        val k = hit.zone.startCum
                        val text = hit.zone.via.firstOrNull()
                        speak(this, alertQueue, "Tra ${hit.meters} metri inizia la deviazione" + (if (text != null) (text.trim().ifEmpty { null }?.let { ", per $it" } ?: "") else ""), 12000L, arrivalMillis, { q.messageBus.markCameraSpoken(k, q) })
                        return
                    }
                    a_2.e("vx", mapOf("k" to "detour-ahead", "act" to "skipped", "key" to hit.zone.key, "why" to "late"))
                }

                if (state.trip == null) {
                    val terminus = alertQueue.cursor
                    val remainingFrom = m.cum
                    // The terminus alert fires once, in the window from 750 m (exclusive) to 1000
                    // m (inclusive). At 900 m and not busy it is spoken; at 900 m while busy it
                    // waits. At 750 m or less it is marked done and skipped.
                    val next = if (terminus.armed && !terminus.done && atStop) {
                        val remaining = terminus.cum - remainingFrom
                        when {
                            remaining > 1000.0 -> BreakMode.NONE
                            remaining <= 750.0 -> {
                                terminus.done = true
                                BreakMode.SKIP
                            }
                            busy -> BreakMode.NONE
                            else -> {
                                terminus.done = true
                                BreakMode.SAY
                            }
                        }
                    } else BreakMode.NONE
                    when (next) {
                        BreakMode.SAY -> {
                            val q = state
                            a_2.e("vx", mapOf("k" to "capolinea", "act" to if (state.voiceQueued) "queued" else "said", "cum" to NavigationState.round1(m.cum)))
                            speak(this, alertQueue, "Capolinea tra un chilometro", 12000L, arrivalMillis, callback = { q.messageBus.markTerminusSpoken(q) })
                            return
                        }
                        BreakMode.SKIP -> a_2.e("vx", mapOf("k" to "capolinea", "act" to "skipped", "why" to "late"))
                        BreakMode.NONE -> {}
                    }

                    val schedule = alertQueue.stopTimes
                    val currentIndex = state.stopIndex
                    // Skips schedule entries more than two stops behind. With stops [3, 8] and
                    // current index 4, the loop stops at 3, since 4 ≤ 5, and 3 becomes the hit.
                    // With current index 6, it moves on to 8, and 6 > 8 fails, so there is no hit.
                    while (true) {
                        val bounds = schedule.stops
                        if (schedule.index >= bounds.size || currentIndex <= bounds[schedule.index].toInt() + 2) break
                        schedule.index++
                    }
                    val hitIndex = schedule.stops.getOrNull(schedule.index)?.takeIf { currentIndex > it }

                    if (hitIndex != null && atStop && !busy) {
                        val arrivalTime = NavClock.now()
                        val deviation = m.seq
                        val stopStatus = state.pendingOrder
                        // Reasons are tried in order. Missing times or a missing delay value come
                        // first. adher means a delay was spoken less than 180000 ms ago at a time
                        // other than alertQueue.lastMillis. early means a deviation of -60 or less
                        // before the stop has been departed for 30000 ms. absurd means -900 or
                        // less with the filter on.
                        val reason = when {
                            stopStatus.timetable == null || !stopStatus.timesLoaded -> "notimes"
                            deviation == null || stopStatus.delayUnknown -> "nodelay"
                            stopStatus.lastDelaySpokenMs > 0L && stopStatus.lastDelaySpokenMs != alertQueue.lastMillis && arrivalTime - stopStatus.lastDelaySpokenMs < 180000L -> "adher"
                            deviation <= -60 && state.pendingOrder.currentStop.let { it == null || !it.departed || arrivalTime - it.departedAtMs < 30000L } -> "early"
                            state.settings.filterAbsurdDelays && deviation <= -900 -> "absurd"
                            else -> null
                        }
                        // The entry is consumed whether it is spoken or skipped, so each stop gets
                        // one try.
                        schedule.index++

                        if (reason == null && deviation != null) {
                            // Both timestamps are set to the same arrivalTime. Because they then
                            // match, a delay spoken here does not by itself trigger adher on the
                            // next entry.
                            val st = state.pendingOrder
                            st.lastDelaySpokenMs = arrivalTime
                            st.announcedRevision = st.revision
                            alertQueue.lastMillis = arrivalTime
                            a_2.e("vx", mapOf("k" to "orario", "act" to if (state.voiceQueued) "queued" else "said", "stop" to hitIndex, "d" to deviation))
                            speak(this, alertQueue, deviation.formatDelay(), 10000L, arrivalMillis)
                        } else {
                            a_2.e("vx", mapOf("k" to "orario", "act" to "skipped", "stop" to hitIndex, "why" to reason, "d" to deviation))
                        }
                    }
                }
            }
        }
    }
}
