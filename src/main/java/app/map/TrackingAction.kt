/*
 * Turns a map-button press into one action on DriveViewModel, chosen by an integer in invoke():
 * ending or stopping the drive, recentering, following, muting voice, closing the overview,
 * accepting or rejecting a detour, or flagging a stop. Every path starts with haptic feedback on
 * the view. Flagging a stop is the longest path. It checks GPS freshness, speed, dead-run state,
 * session, cooldown and quota, finds the nearest stop, and logs a report through NavLog. It then
 * stores a StopPressFix, moves the stop along the track and rebuilds the timeline. The class keeps
 * no state between presses; everything lives in the view model, navigator, NavLog and
 * StopFixStore.
 */
package app.map

import android.os.Build
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import app.dispatch.SwitchLambda
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.Report
import app.guidance.DetourLogic
import app.guidance.GeoUtils
import app.guidance.LatLng
import app.guidance.NearStop
import app.guidance.StopFixStore
import app.guidance.StopTimeline
import app.math.GeoMath
import app.nav.NavLog
import app.ui.compose2.DispatchingLambda
import app.ui2.StopHints
import it.arriva.pilot.nav.StopPressFix

/**
 * Click handler for the map buttons; [kind] selects the action.
 */
class TrackingAction(
    @JvmField val view: View,
    @JvmField val viewModel: DriveViewModel,
    @JvmField val kind: Int,
) : () -> Unit {

    /**
     * Ends the drive and passes the current position to the UI as a one-off destination. The label
     * comes from the destination label, then from the route title, and is "posizione attuale" when
     * both are blank.
     */
    private fun stopAtCurrentPosition() {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val viewModel = this.viewModel
        val navigator = viewModel.navigator
        // manualStop is set before endDrive runs, as in kinds 3 and 5 of invoke().
        navigator.manualStop = true
        val uiState = viewModel.uiState
        var label = uiState.value.destination.label
        if (label.isBlank()) {
            label = uiState.value.trip.route?.title ?: ""
        }
        val shown = if (label.isBlank()) "posizione attuale" else label
        // The position is read before endDrive and clearRoute run, so the final state update
        // carries the position at the moment of the press.
        val position = navigator.position
        // The order matters: a SwitchLambda update, then ending the drive and clearing the route,
        // and last the DispatchingLambda carrying the position and label.
        viewModel.updateState(SwitchLambda(13))
        viewModel.endDrive()
        viewModel.clearRoute()
        viewModel.updateState(DispatchingLambda(23, position, shown))
    }

    /**
     * Rejects the detour whose key is in detourState.currentKey. With no current key only the
     * haptic fires. A full rejection needs the detour to be found in the trip and the mode to be
     * anything but DRIVING; otherwise the prompt is just dismissed.
     */
    private fun rejectDetour() {
        if (Build.VERSION.SDK_INT >= 30) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        } else {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
        val viewModel = this.viewModel
        val uiState = viewModel.uiState
        val detourState = viewModel.detourState
        val key = detourState.value.currentKey
        if (key != null) {
            val deviazione = uiState.value.trip.detours.firstOrNull { it.key == key }
            if (deviazione != null && uiState.value.mode != DriveMode.DRIVING) {
                NavLog.log("dev2", mapOf("a" to "no", "n" to deviazione.id), false)
                viewModel.devStore.drop(key)
                // The generation counter is bumped, and the running detour job is cancelled and
                // dropped, before the detour state changes.
                viewModel.detourGeneration++
                viewModel.detourJob?.cancel(null)
                viewModel.detourJob = null
                // One copy() assignment moves the key from pending to rejected and clears
                // currentKey, so the three fields change together.
                val current = detourState.value
                detourState.value = current.copy(
                    rejected = current.rejected + key,
                    pending = current.pending - key,
                    currentKey = null,
                )
                // When the route at routeIndex is the detoured one, because its DetourLogic key
                // equals the rejected key, the saved original is taken out of originalRoutes and
                // restored. Because remove() empties the slot, a later rejection finds nothing
                // left to restore.
                val routeIndex = uiState.value.trip.routeIndex
                val data = viewModel.routes.getOrNull(routeIndex)
                if (data != null && DetourLogic.keyOf(data) == key) {
                    val original = viewModel.originalRoutes.remove(routeIndex)
                    if (original != null) {
                        viewModel.restoreRoute(routeIndex, original)
                    }
                }
                // applyDetour is called with false only after the state and route have been reset.
                viewModel.applyDetour(deviazione, false)
            } else {
                viewModel.dismissDetourPrompt()
            }
        }
    }

    /** Flags the current GPS position as the real place of the nearest stop. */
    private fun flagStop() {
        // The haptic fires before any check, so every press gets feedback even when a toast then
        // rejects it.
        val view = this.view
        val viewModel = this.viewModel
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val state = viewModel.uiState.value
        if (state.mode != DriveMode.DRIVING) return

        // fixTime and now both come from elapsedRealtime. A fixTime of 0 means there is no fix
        // yet, and a fix older than 60000 ms is rejected.
        val now = SystemClock.elapsedRealtime()
        val navigator = viewModel.navigator
        val fixTime = navigator.fixTime
        if (fixTime == 0L || now - fixTime > 60000L) {
            viewModel.showToast("Aspetto il GPS: riprova tra qualche secondo")
            return
        }
        // The vehicle must be stopped: any positive displayed speed, or a navigator speed above
        // 0.3, rejects the press.
        if (state.progress.speedKmh > 0 || navigator.speed > 0.3) {
            viewModel.showToast("Bandierina solo da fermo: fermati e riprova")
            return
        }
        // Classifies a dead run. It is "goto" when deadRun has a target, and "transfer" when
        // deadRun.transfer is set or the route ref, trimmed, equals "TRASF". Any non-null result
        // ends with a toast.
        val deadRun = viewModel.deadRun.value
        val transfer = deadRun != null && deadRun.transfer
        val goingTo = viewModel.deadRun.value?.target != null
        val ref = state.trip.route?.ref
        val deadCheck = if (goingTo) {
            "goto"
        } else if (!transfer && (ref ?: "").trim() != "TRASF") {
            null
        } else {
            "transfer"
        }
        if (deadCheck != null) {
            viewModel.showToast("Qui non ci sono fermate da spostare")
            return
        }

        val current = viewModel.uiState.value
        // pressedAt is the single timestamp used for the GPS age, the cooldown, trail ages, "ageS"
        // and lastReportAt. PREVIEW passes only when a report is armed, and the 60 s age limit
        // applies only when driving.
        val pressedAt = SystemClock.elapsedRealtime()
        val mode = current.mode
        val driving = mode == DriveMode.DRIVING
        if (!driving && !(mode == DriveMode.PREVIEW && current.report.armed)) return
        val lastFix = viewModel.navigator.fixTime
        if (lastFix == 0L || (driving && pressedAt - lastFix > 60000L)) {
            viewModel.showToast("Aspetto il GPS: riprova tra qualche secondo")
            return
        }
        // The session id is read under NavLog.lock. If it is empty, no drive session exists to
        // attach the report to.
        val sessionId = synchronized(NavLog.lock) { NavLog.sessionId }
        if (sessionId.isEmpty()) {
            viewModel.showToast("Segnalazione non salvata: avvia prima una guida")
            return
        }
        // Cooldown of 20 s. Example: sinceLast 12500 gives 7500/1000+1 = 8, so the toast says "8
        // secondi". sinceLast 19500 gives 0+1 = 1, so it says "un secondo".
        val sinceLast = pressedAt - viewModel.lastReportAt
        if (sinceLast < 20000L) {
            val wait = (20000L - sinceLast) / 1000 + 1L
            viewModel.showToast("Gi\u00e0 segnalato: aspetta " + (if (wait == 1L) "un secondo" else "$wait secondi"))
            return
        }
        // At most 20 reports per run, counted by reportCount, which grows only after a successful
        // log.
        if (viewModel.reportCount >= 20) {
            viewModel.showToast("Troppe segnalazioni per questa corsa")
            return
        }

        // Nearest stop, preferring one close to the expected stop index
        val stops = navigator.track?.stops
        // Tracks two candidates: the closest stop overall, and the closest stop within
        // stopIndex±2. The windowed one wins if it is no more than 40 farther away. Example: the
        // overall best is index 9 at 30 and index 4 is at 65; 65 ≤ 70, so index 4 is chosen. At
        // 75, index 9 stays.
        var nearStop: NearStop? = if (stops != null) {
            val stopIndex = navigator.stopIndex
            val here = LatLng(navigator.lat, navigator.lng)
            val size = stops.size
            var nearDist = Double.MAX_VALUE
            var bestDist = Double.MAX_VALUE
            var best = -1
            var near = -1
            for (i in 0 until size) {
                val stop = stops[i]
                // Stops without lat or lng are skipped. If none has coordinates, best stays -1 and
                // nearStop is null.
                val lat = stop.lat ?: continue
                val lng = stop.lng ?: continue
                val dist = GeoUtils.distance(here, LatLng(lat, lng))
                if (dist < bestDist) {
                    best = i
                    bestDist = dist
                }
                if (i >= stopIndex - 2 && i <= stopIndex + 2 && dist < nearDist) {
                    near = i
                    nearDist = dist
                }
            }
            if (best >= 0) {
                if (near >= 0 && nearDist <= bestDist + 40.0) {
                    best = near
                }
                // The distance reported is the one belonging to whichever candidate was chosen.
                NearStop(best, stops[best].name, if (best == near) nearDist else bestDist)
            } else {
                null
            }
        } else {
            null
        }

        // A previous fix whose pressed position is this stop's current position
        var fix: StopPressFix? = null
        // Looks for the newest StopPressFix (lastOrNull) with the same normalized stop name whose
        // stored lat/lng lies within 1.0 of this stop's current coordinates. The distance is an
        // arcsine formula scaled by 1.2742E07. A match means an earlier press already moved the
        // stop here.
        if (nearStop != null) {
            val fixes = StopFixStore.fixes
            val stop = stops?.getOrNull(nearStop.index)
            val lat = stop?.lat
            val lng = stop?.lng
            if (stop != null && lat != null && lng != null && fixes.isNotEmpty()) {
                val key = StopFixStore.normalizeName(stop.name)
                fix = fixes.lastOrNull { candidate ->
                    if (candidate.stopKey == key) {
                        val candLat = candidate.lat
                        val candLng = candidate.lng
                        val dLat = Math.toRadians(candLat - lat)
                        val dLng = Math.toRadians(candLng - lng)
                        val two = 2.0
                        val pow = Math.pow(Math.sin(dLat / two), two)
                        Math.asin(
                            Math.sqrt(
                                GeoMath.sinPowMulAdd(
                                    dLng / two, two,
                                    GeoMath.cosDegTimes(candLat, Math.cos(Math.toRadians(lat))),
                                    pow,
                                ).coerceIn(0.0, 1.0)
                            )
                        ) * 1.2742E07 <= 1.0
                    } else {
                        false
                    }
                }
            }
        }
        // When such a fix exists, the stop distance is measured from the press position to the
        // fix's origLat/origLng instead. So "stopD" and the 400 keep limit refer to the position
        // the stop had before that earlier move.
        if (nearStop != null && fix != null) {
            val lat0 = navigator.lat
            val lng0 = navigator.lng
            val origLat = fix.origLat
            val origLng = fix.origLng
            val dLat = Math.toRadians(origLat - lat0)
            val dLng = Math.toRadians(origLng - lng0)
            val two = 2.0
            val pow = Math.pow(Math.sin(dLat / two), two)
            val dist = Math.asin(
                Math.sqrt(
                    GeoMath.sinPowMulAdd(
                        dLng / two, two,
                        GeoMath.cosDegTimes(origLat, Math.cos(Math.toRadians(lat0))),
                        pow,
                    ).coerceIn(0.0, 1.0)
                )
            ) * 1.2742E07
            nearStop = nearStop.copy(distance = dist)
        }

        // With a fix, sLat/sLng are the pre-move position; without one, they are the nearest
        // stop's current coordinates, rounded to six decimals (45.1234567 becomes 45.123457). Both
        // are null when there is no stop. "nS" is the stop count. These extras go into both log
        // entries and the Report.
        val stopExtras: LinkedHashMap<String, Any?> = if (fix != null) {
            linkedMapOf(
                "sLat" to DriveViewModel.round6(fix.origLat),
                "sLng" to DriveViewModel.round6(fix.origLng),
                "nS" to stops?.size,
            )
        } else {
            val stop = if (nearStop != null && stops != null) stops.getOrNull(nearStop.index) else null
            val lat = stop?.lat?.let { Math.round(it * 1E06) / 1E06 }
            val lng = stop?.lng?.let { Math.round(it * 1E06) / 1E06 }
            linkedMapOf("sLat" to lat, "sLng" to lng, "nS" to stops?.size)
        }

        // Recomputed from the current state. It is logged as "dead" and stored in the Report; only
        // a null value allows the stop hint and the "report-kind" entry.
        val deadRun2 = viewModel.deadRun.value
        val transfer2 = deadRun2 != null && deadRun2.transfer
        val goingTo2 = viewModel.deadRun.value?.target != null
        val ref2 = current.trip.route?.ref ?: ""
        val deadReason = if (goingTo2) {
            "goto"
        } else if (!transfer2 && ref2.trim() != "TRASF") {
            null
        } else {
            "transfer"
        }

        // Recent positions, up to 3 minutes before the last fix
        val buffer = navigator.trail
        // Samples count if they are up to 3 minutes older than the last fix, with age measured
        // from pressedAt.
        val window = pressedAt - navigator.fixTime + 180000L
        val samples = buffer.samples
        val trail = ArrayList<List<Any>>(buffer.count)
        val count = buffer.count
        for (i in 0 until count) {
            // The trail is a ring of 90 slots, each holding 3 values (lat, lng, time), with head
            // just past the newest slot. Example: head 2, count 4, i 0 gives (2-4+0+90)%90 = 88,
            // so base is 264, the oldest slot. Entries are read oldest first.
            val base = (buffer.head - buffer.count + i + 90) % 90 * 3
            val age = pressedAt - samples[base + 2].toLong()
            // Samples timed after the press (negative age) or outside the window are dropped. Each
            // kept sample becomes [lat, lng rounded to 6 decimals, age in whole seconds].
            if (age >= 0L && age <= window) {
                trail.add(
                    listOf(
                        Math.round(samples[base] * 1E06) / 1E06,
                        Math.round(samples[base + 1] * 1E06) / 1E06,
                        (age / 1000).toInt(),
                    )
                )
            }
        }

        // Negative cumulative or offset values are logged as null. "latM" rounds the delay to
        // minutes (150 s gives 3), and "spd" keeps two decimals.
        val cumulative = navigator.cumulative
        val offset = navigator.offsetMeters
        val delay = current.progress.delaySeconds
        val id = NavLog.log(
            "report",
            mapOf(
                "kind" to "generic",
                "lat" to DriveViewModel.round6(navigator.lat),
                "lng" to DriveViewModel.round6(navigator.lng),
                "acc" to DriveViewModel.round1(navigator.accuracy),
                "ageS" to ((pressedAt - navigator.fixTime) / 1000).toInt(),
                "ref" to current.trip.route?.ref,
                "dir" to current.trip.route?.direction,
                "trnN" to viewModel.tripNumber,
                "idx" to nearStop?.index,
                "stop" to nearStop?.name,
                "stopD" to nearStop?.let { DriveViewModel.round1(it.distance) },
                "cum" to cumulative.takeIf { it >= 0.0 }?.let { DriveViewModel.round1(it) },
                "latM" to delay?.let { Math.round(it / 60.0).toInt() },
                "offM" to offset.takeIf { it >= 0.0 }?.let { DriveViewModel.round1(it) },
                "spd" to Math.round(100 * navigator.speed) / 100.0,
                "scr" to (if (driving) "drive" else "preview"),
                "trail" to trail,
                "dead" to deadReason,
            ) + stopExtras,
            true,
        )
        // An id of 0 means the entry was not saved. Returning here leaves the cooldown and
        // reportCount untouched, so a failed press uses neither.
        if (id == 0) {
            viewModel.showToast("Segnalazione non salvata")
            return
        }

        // The report id is "session-id". The cooldown timestamp and the count are updated only
        // after the log succeeded and was flushed.
        val session = synchronized(NavLog.lock) { NavLog.sessionId }
        val reportId = "$session-$id"
        NavLog.flush(false)
        viewModel.lastReportAt = pressedAt
        viewModel.reportCount++
        viewModel.pendingReport = Report(
            reportId, navigator.lat, navigator.lng, navigator.accuracy, nearStop, stopExtras, deadReason,
        )
        val uiState = viewModel.uiState
        val snapshot = uiState.value
        // A hint is looked up only for a report that is not a dead run and has a nearest stop;
        // otherwise the UI gets an empty hint.
        var hint = ""
        if (deadReason == null && nearStop != null) {
            StopHints.hintFor(nearStop.name)?.let { hint = it }
        }
        uiState.value = snapshot.copy(report = snapshot.report.copy(id = reportId, hint = hint))

        // pending and pendingStop are captured here, before the block below may set pendingReport
        // to null, so the stop move further down still has the report.
        val pending = viewModel.pendingReport
        val pendingStop = pending?.nearStop
        val pressLat = DriveViewModel.round6(navigator.lat)
        val pressLng = DriveViewModel.round6(navigator.lng)
        val report = viewModel.pendingReport
        if (report != null) {
            val reportStop = report.nearStop
            val dead = report.deadReason
            val rid = report.id
            // The "report-kind" entry of kind "stop" is written only while the UI still shows this
            // report id and the report is not a dead run. That entry then clears pendingReport and
            // the UI id and hint. For a dead run both stay set.
            if (uiState.value.report.id == rid && dead == null) {
                NavLog.log(
                    "report-kind",
                    mapOf(
                        "rid" to rid,
                        "kind" to "stop",
                        "lat" to DriveViewModel.round6(report.lat),
                        "lng" to DriveViewModel.round6(report.lng),
                        "acc" to DriveViewModel.round1(report.accuracy),
                        "idx" to reportStop?.index,
                        "stop" to reportStop?.name,
                        "stopD" to reportStop?.let { DriveViewModel.round1(it.distance) },
                        "dead" to dead,
                    ) + report.extras,
                    false,
                )
                NavLog.flush(false)
                viewModel.pendingReport = null
                val cleared = uiState.value
                uiState.value = cleared.copy(report = cleared.report.copy(id = "", hint = ""))
                viewModel.showToast("Segnalato: la fermata \u00e8 qui")
            }
        }

        val route = viewModel.uiState.value.trip.route
        // Moving the stop needs a route, the captured report, its nearest stop, and an index
        // inside route.stops.
        if (route != null && pending != null && pendingStop != null) {
            val stopIndex = pendingStop.index
            val size = route.stops.size
            if (stopIndex >= 0 && stopIndex < size) {
                // Prefers the extras' sLat/sLng, which hold the pre-move position when a fix was
                // found. A missing or non-Double value falls back to the route stop's coordinates.
                val stopLat = pending.extras["sLat"] as? Double ?: route.stops[stopIndex].lat
                val stopLng = pending.extras["sLng"] as? Double ?: route.stops[stopIndex].lng
                // Only trust close, accurate fixes
                val keep = pendingStop.distance <= 400.0 && !(pending.accuracy > 25.0)
                if (keep && stopLat != null && stopLng != null) {
                    // Records the normalized name, the stop position, the direction key, the
                    // position on the path, the press position, wall-clock time and the report id.
                    // A later press matches on the stop position and reads back origLat/origLng.
                    val newFix = StopPressFix(
                        StopFixStore.normalizeName(pendingStop.name),
                        stopLat,
                        stopLng,
                        StopFixStore.directionKey(route.direction),
                        StopFixStore.positionOnPath(route.path, stopLat, stopLng),
                        pressLat,
                        pressLng,
                        System.currentTimeMillis(),
                        pending.id,
                    )
                    // Merge, store and listener call all run under the StopFixStore monitor, so
                    // two merges cannot interleave and lose a fix. The listener receives the new
                    // list while the lock is still held.
                    synchronized(StopFixStore) {
                        val updated = StopFixStore.merge(StopFixStore.fixes, newFix, StopFixStore.clock().toLong())
                        StopFixStore.fixes = updated
                        StopFixStore.listener?.invoke(updated)
                    }
                }
                // A kept press also moves the stop's cumulative offset along the track. before
                // keeps the old offset for the "stop-move" event; a missing offset skips the whole
                // step.
                if (keep) {
                    val nav = viewModel.navigator
                    val schedule = nav.schedule
                    val track = nav.track
                    if (track != null) {
                        val offsets = track.stopOffsets
                        val before = offsets.getOrNull(stopIndex)
                        if (before != null) {
                            val editable = track.editableStops
                            val pointOffsets = track.pointOffsets
                            val points = track.points
                            if (stopIndex >= 0 && stopIndex < editable.size) {
                                editable[stopIndex] = editable[stopIndex].copy(lat = pressLat, lng = pressLng)
                                if (points.size >= 2) {
                                    // Keep the stop between its neighbours
                                    val low = if (stopIndex > 0 && offsets[stopIndex - 1] >= 0.0) {
                                        offsets[stopIndex - 1] + 25.0
                                    } else {
                                        0.0
                                    }
                                    val high = if (stopIndex < offsets.size - 1 && offsets[stopIndex + 1] >= 0.0) {
                                        offsets[stopIndex + 1] - 25.0
                                    } else {
                                        track.length
                                    }
                                    // If the neighbours are closer than 50 apart the window is
                                    // empty, and the offset is left as it was.
                                    if (!(high < low)) {
                                        // Per-degree scales from GeoMath at pressLat project the
                                        // track into a flat frame centred on the press point, with
                                        // x from longitude and y from latitude.
                                        val latRad = Math.toRadians(pressLat)
                                        val metersPerDegLat = GeoMath.subCosTerm(
                                            6, latRad, 0.0023,
                                            GeoMath.addCosTerm(
                                                4, latRad, 1.175,
                                                GeoMath.subCosTerm(2, latRad, 559.82, 111132.92),
                                            ),
                                        )
                                        val metersPerDegLng = GeoMath.cosDegTimes(pressLat, 111320.0)
                                        val last = points.size - 1
                                        var bestSq = Double.MAX_VALUE
                                        var bestOffset = -1.0
                                        for (i in 0 until last) {
                                            val next = i + 1
                                            // Only segments whose offset range overlaps [low,
                                            // high] are tried.
                                            if (!(pointOffsets[next] < low) && !(pointOffsets[i] > high)) {
                                                val x0 = (points[i].lng - pressLng) * metersPerDegLng
                                                val y0 = (points[i].lat - pressLat) * metersPerDegLat
                                                val x1 = (points[next].lng - pressLng) * metersPerDegLng
                                                val y1 = (points[next].lat - pressLat) * metersPerDegLat
                                                val dx = x1 - x0
                                                val dy = y1 - y0
                                                // t is the projection of the origin onto the
                                                // segment. A length of almost zero is floored at
                                                // 1e-09 so repeated points do not divide by zero.
                                                val dot = -(y0 * dy + x0 * dx)
                                                var lenSq = dy * dy + dx * dx
                                                if (lenSq < 1e-09) {
                                                    lenSq = 1e-09
                                                }
                                                val t = (dot / lenSq).coerceIn(0.0, 1.0)
                                                val nextOffset = pointOffsets[next]
                                                val startOffset = pointOffsets[i]
                                                val span = nextOffset - startOffset
                                                // The candidate offset is clamped to the window and
                                                // then mapped back to a point on the segment.
                                                // Example: a segment spanning 1200–1400 with t 0.8
                                                // gives 1360, clamped to 1275, so clampedT is 75/200
                                                // = 0.375.
                                                val candidate = (t * span + startOffset).coerceIn(low, high)
                                                val clampedT = if (span > 0.0) (candidate - pointOffsets[i]) / span else 0.0
                                                val px = dx * clampedT + x0
                                                val py = clampedT * dy + y0
                                                val distSq = py * py + px * px
                                                if (distSq < bestSq) {
                                                    bestOffset = candidate
                                                    bestSq = distSq
                                                }
                                            }
                                        }
                                        // The new offset is accepted only when some segment
                                        // qualified and its closest point is within 150. Otherwise
                                        // the old offset stays, although editableStops already
                                        // holds the press position.
                                        if (bestOffset >= 0.0 && Math.sqrt(bestSq) <= 150.0) {
                                            offsets[stopIndex] = bestOffset
                                        }
                                    }
                                }
                                val source = nav.timelineSource
                                // The timeline is rebuilt from the updated offsets only if a
                                // source exists and a timeline is already set. A null result keeps
                                // the old timeline.
                                if (source != null && schedule.timeline != null) {
                                    val rebuilt = StopTimeline.build(offsets, source.first, source.second)
                                    if (rebuilt != null) {
                                        schedule.timeline = rebuilt
                                    }
                                }
                                // The "stop-move" event carries the index and the old and new
                                // offsets, rounded to one decimal, and is passed to e.
                                val ten = 10.0
                                com.mapbox.maps.module.telemetry.a_2.e(
                                    "stop-move",
                                    mapOf(
                                        "idx" to stopIndex,
                                        "cum0" to Math.round(before * ten) / 10.0,
                                        "cum" to Math.round(offsets[stopIndex] * ten) / 10.0,
                                    ),
                                )
                            }
                        }
                    }
                }
                // The displayed trip route always gets the press coordinates, even when keep is
                // false. viewModel.routes is replaced only when keep is true and the route is
                // found by identity (===).
                val newStops = route.stops.toMutableList()
                newStops[stopIndex] = newStops[stopIndex].copy(lat = pressLat, lng = pressLng)
                val updatedRoute = route.copy(stops = newStops)
                if (keep) {
                    val position = viewModel.routes.indexOfFirst { it === route }
                    if (position >= 0) {
                        val routes = viewModel.routes.toMutableList()
                        routes[position] = updatedRoute
                        viewModel.routes = routes
                    }
                }
                val flow = viewModel.uiState
                val latest = flow.value
                flow.value = latest.copy(trip = latest.trip.copy(route = updatedRoute))
                // Logged whether or not the move was kept; "keep" tells which case applied.
                NavLog.log(
                    "flag-stop",
                    mapOf(
                        "idx" to stopIndex,
                        "stop" to pendingStop.name,
                        "lat" to pressLat,
                        "lng" to pressLng,
                        "keep" to keep,
                    ),
                    false,
                )
            }
        }
        // This second haptic fires only on presses that reach the end. Early returns get only the
        // first VIRTUAL_KEY tap, and CONFIRM exists only from API 30.
        if (Build.VERSION.SDK_INT >= 30) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        } else {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }

    override fun invoke() {
        // Kinds 3 and 5 run the same steps, and so do kinds 4 and 7. Any kind outside 0–11 falls
        // to the else branch and accepts the detour.
        when (kind) {
            0 -> flagStop()
            1 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.endDrive()
            }
            2 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.setFollowMode(false)
            }
            3 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // Like stopAtCurrentPosition, but it uses SwitchLambda(14) and passes no
                // destination afterwards.
                viewModel.navigator.manualStop = true
                viewModel.updateState(SwitchLambda(14))
                viewModel.endDrive()
                viewModel.clearRoute()
            }
            4 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.recenterMap()
            }
            5 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.navigator.manualStop = true
                viewModel.updateState(SwitchLambda(14))
                viewModel.endDrive()
                viewModel.clearRoute()
            }
            6 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.openStopList()
            }
            7 -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.recenterMap()
            }
            8 -> stopAtCurrentPosition()
            9 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
                viewModel.setVoiceMuted(true)
            }
            10 -> rejectDetour()
            11 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
                viewModel.setOverview(false)
            }
            else -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
                viewModel.acceptDetour()
            }
        }
    }
}
