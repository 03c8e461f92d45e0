/*
 * Fuses one location update with the route. `processSample` decides the along-route distance for
 * the sample and writes it, with the lateral offset, bearings, direction and dwell flags, back
 * onto `m`. It chooses between the raw snap, a locked track result, the held anchor distance and
 * an external candidate, and holds back any large jump until it has repeated on five consecutive
 * samples. `updateParticles` runs a particle filter plus a three-state Kalman filter along the
 * watchdog's route and stores the resulting `MotionState` in `m.trackResult`. `processSample`
 * reads `m.trackResult` as its track result, so `updateParticles` must run on a sample first for
 * the track lock to apply to it. The fields below carry counters and last-accepted distances
 * between calls, and most other shared state lives on `GpsNavigator`.
 */
package app.guidance

import app.nav.pdr.CandidateState
import com.mapbox.maps.module.telemetry.a_2
import geodesy.DegreeLength
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds per-stream state between samples; every distance field uses -1.0 to mean "none yet".
 */
class LocationProcessor(val state: GpsNavigator) {
    /**
     * Counts consecutive locked track results whose distance differs from `lastTrackDistance` by
     * more than the jump threshold; the fifth such sample is accepted only while `approachCount`
     * is 0.
     */
    var jumpCount = 0
    /**
     * Same hold counter as `jumpCount`, but for snapped distances against `anchorDistance` when no
     * track override is in force.
     */
    var feedbackJumpCount = 0
    /**
     * Number of consecutive rejected candidates that agree with the previous rejected candidate's
     * predicted advance; five accept the jump.
     */
    var streakCount = 0
    /**
     * Consecutive samples judged to be approaching (reversed against the route). A value of 2 or
     * more clears `straightLocked`, and any non-zero value blocks acceptance of a track jump.
     */
    var approachCount = 0
    /**
     * Samples with heading held along the route since the last approaching sample; used to decay
     * `approachCount`.
     */
    var slowCount = 0
    /**
     * Last ready filter output position from `updateParticles`, used to pick the error bin for the
     * sky factor on the next call.
     */
    var routeOffset = -1.0
    /**
     * Last accepted track distance; compared against each new locked track result to detect jumps.
     */
    var lastTrackDistance = -1.0
    /**
     * Last accepted along-route distance; a snap that jumps away from it is pulled back to it
     * until the jump repeats.
     */
    var anchorDistance = -1.0
    /**
     * Distance used after the candidate step on the previous sample; it is only updated while a
     * candidate matcher is set.
     */
    var lastSnapDistance = -1.0
    /**
     * Candidate distance from the last rejected sample, so the next rejected candidate can be
     * checked for consistency with it.
     */
    var lastCandidate = -1.0

    /**
     * Order matters inside: the distance choice (track, then anchor gate, then candidate) fixes
     * `usedSnap` before smoothing, direction and glue logic read it, and the results are written
     * to `m` last.
     */
    fun processSample(m: LocationUpdate) {
        val track = m.track
        val latLng = m.position
        val bearingVal = m.bearing
        val accuracy = m.accuracy
        val confidence = m.speed
        val wallMs = m.wallTimeMs
        val pfStart = m.trackResult

        // Raw snap of the fix, kept apart from `usedSnap` because later steps may replace
        // `usedSnap` while lateral, glue and gap logic still need the raw values.
        val snap = track.snapToRoute(latLng)

        val lastTime = state.lastSpeedTime
        val isFreshStart = lastTime <= 0L
        // With no previous time, dt is 99 s, so a first sample counts as sparse unless it is a
        // cold start. `dtClamped` bounds speed×time products: a 12 s gap gives 5, and a backwards
        // clock gives 0.
        val dtSec = if (lastTime > 0L) (wallMs - lastTime) / 1000.0 else 99.0
        val dtClamped = dtSec.coerceIn(0.0, 5.0)
        // Stored only after dt is computed from the previous value.
        state.lastSpeedTime = wallMs

        // Marks the start of a long gap for later speed correction. `currentDistance` still holds
        // the previous sample's distance here, because it is overwritten further down.
        if (state.gapRecovery && dtSec > 8.0) {
            state.gapStartMs = wallMs
            state.gapSeconds = dtSec
            state.gapDistance = state.currentDistance
        }

        // A fresh start whose fix lies within 50 m of the existing anchor position is treated as
        // continuing, so it is not handled as sparse and the anchor gate still applies.
        val coldStart = state.features.freshStartCheck && isFreshStart && anchorDistance >= 0.0 && state.isOnLine && run {
            val appr = track.locateAt(anchorDistance, false)
            GeoUtils.haversineMeters(latLng, LatLng(appr.lat, appr.lng)) <= 50.0
        }

        if (coldStart) {
            val f = anchorDistance; val g = snap.cumulative; val h = snap.dist
            a_2.e("fresh-start", mapOf("anchor" to GpsNavigator.round1(f), "free" to GpsNavigator.round1(g), "dist" to GpsNavigator.round1(h)))
        }

        // Sparse fixes skip most jump gates, since a large move over more than 8 s is plausible.
        val sparseFix = dtSec > 8.0 && !coldStart
        // The track result is used only once ready, locked and within 150 m laterally. Its `speed`
        // field is used throughout as an along-route distance.
        val trackLocked = pfStart?.ready == true && pfStart.locked && pfStart.lateral < 150.0

        var trackingOverride = false

        if (trackLocked && pfStart != null) {
            trackingOverride = true
            // The allowed jump grows with speed and time: 10 m/s over 2 s gives 200 m, raised to
            // the 300 m floor; 30 m/s over 5 s gives 850 m.
            val jumpThreshold = maxOf(300.0, confidence * dtClamped * 5.0 + 100.0)
            val last = lastTrackDistance
            // A disagreeing sample keeps the old `lastTrackDistance` and drops the override, so
            // the snap path below handles this sample instead.
            if (last >= 0 && abs(pfStart.speed - last) > jumpThreshold) {
                jumpCount++
                if (jumpCount >= 5 && approachCount == 0) {
                    lastTrackDistance = pfStart.speed
                    jumpCount = 0
                    a_2.e("trk-jump-ok", mapOf("s" to GpsNavigator.round1(lastTrackDistance)))
                } else {
                    trackingOverride = false
                }
            } else {
                lastTrackDistance = pfStart.speed
                jumpCount = 0
            }
        }

        // When overriding, the route point is located at the track distance rather than at the
        // nearest-point snap.
        var usedSnap = if (trackingOverride && pfStart != null) track.locateAt(pfStart.speed, true) else snap

        if (!trackingOverride) {
            // When `trustFarSnap` is set and the snap is 80 m or more off, the gate below applies
            // even to sparse fixes and the counter is zeroed. A jump is then never accepted and
            // the sample is held at the anchor.
            val stationary = state.snapOptions.trustFarSnap && snap.dist >= 80.0
            val anchor = anchorDistance
            // Without an anchor, or on a sparse fix that is not far off, the snap is accepted
            // directly.
            if (anchor >= 0 && !(sparseFix && !stationary)) {
                val jumpThreshold = maxOf(300.0, confidence * dtClamped * 5.0 + 100.0)
                if (abs(usedSnap.cumulative - anchor) > jumpThreshold) {
                    if (stationary) {
                        feedbackJumpCount = 0
                    } else {
                        feedbackJumpCount++
                    }
                    if (feedbackJumpCount >= 5) {
                        anchorDistance = usedSnap.cumulative
                        feedbackJumpCount = 0
                        a_2.e("fb-jump-ok", mapOf("s" to GpsNavigator.round1(anchorDistance)))
                    } else {
                        // Holds the position at the anchor distance until the jump has repeated
                        // five times.
                        usedSnap = track.locateAt(anchorDistance, true)
                    }
                } else {
                    anchorDistance = usedSnap.cumulative
                    feedbackJumpCount = 0
                }
            } else {
                anchorDistance = usedSnap.cumulative
                feedbackJumpCount = 0
            }
        } else {
            // Under the track override the anchor simply follows the track distance, so the gate
            // starts from there when the lock ends.
            anchorDistance = usedSnap.cumulative
            feedbackJumpCount = 0
        }

        var pfAlongSnap: Boolean? = null
        val matcher = state.candidateMatcher
        if (matcher != null) {
            // A throwing matcher is treated the same as a missing candidate.
            val candidate = try {
                matcher(m.timestampMs)
            } catch (e: Throwable) {
                null
            }

            // Candidates need the line to be active, a non-zero hit count, freshness and a finite
            // distance; all other cases count as rejects and break any streak.
            if (candidate != null && state.isOnLine && candidate.hits != 0 &&
                !candidate.stale &&
                candidate.distance.isFinite()) {
                val mode = candidate.state
                if (mode == CandidateState.LIVE || mode == CandidateState.WEAK || mode == CandidateState.COASTING) {
                    // Clamped onto the route so that `locateAt` receives a valid distance.
                    val candidateDist = candidate.distance.coerceIn(0.0, track.totalLength)
                    val speedForGate = confidence * dtClamped
                    // Tolerance for candidate continuity: 10 m/s over 1 s gives 100 m, raised to
                    // the 150 m floor.
                    val maxJump = max(150.0, speedForGate * 5.0 + 50.0)
                    val prevSnap = lastSnapDistance
                    // A candidate is accepted outright when it is near where the last used
                    // distance should have moved to, when no history exists, or on a sparse fix.
                    val nearLast = prevSnap < 0.0 || sparseFix || abs(candidateDist - (prevSnap + speedForGate)) <= maxJump

                    var accepted = nearLast
                    if (!accepted) {
                        val prevCand = lastCandidate
                        // The streak continues only if this candidate follows on from the previous
                        // rejected one by the expected advance; otherwise it restarts at 1.
                        streakCount = if (prevCand >= 0 && abs(candidateDist - (prevCand + speedForGate)) <= maxJump) streakCount + 1 else 1
                        lastCandidate = candidateDist

                        // A locked track that disagrees with the candidate vetoes the streak
                        // acceptance.
                        val contradictsTrack = trackingOverride && abs(candidateDist - usedSnap.cumulative) > maxJump
                        if (streakCount >= 5 && !contradictsTrack) {
                            a_2.e("l80-jump-ok", mapOf("s" to GpsNavigator.round1(candidateDist), "was" to GpsNavigator.round1(usedSnap.cumulative)))
                            // Accepting a candidate jump also clears the glue baseline and flags,
                            // so the dead-reckoned glue does not drag the distance back.
                            state.glueDistance = -1.0
                            state.glueActive = false
                            state.glueReleasing = false
                            accepted = true
                        }
                    }

                    if (accepted) {
                        lastCandidate = -1.0
                        streakCount = 0
                        usedSnap = track.locateAt(candidateDist, true)
                        // The anchor is moved too, so the feedback gate agrees with the candidate
                        // on the next sample.
                        anchorDistance = usedSnap.cumulative
                        feedbackJumpCount = 0
                        // The candidate's `reversed` flag later replaces the heading-based
                        // direction test.
                        pfAlongSnap = candidate.reversed
                        state.candidateAccepts++
                    } else {
                        state.candidateHolds++
                    }
                } else {
                    state.candidateRejects++
                    lastCandidate = -1.0
                    streakCount = 0
                }
            } else {
                state.candidateRejects++
                lastCandidate = -1.0
                streakCount = 0
            }
            // Recorded whether or not the candidate was accepted, as the base for the next
            // continuity check.
            lastSnapDistance = usedSnap.cumulative
        }

        val currentDist = usedSnap.cumulative
        val currentLatLng = LatLng(usedSnap.lat, usedSnap.lng)

        val smoothedLateral: Double
        if (state.smoothingEnabled) {
            val rawHeading = bearingVal ?: Double.NaN
            val h = state.smoother
            // Re-anchor the smoother on the snapped point after a pause while dwelling close to it.
            val reanchored = h.initialized && (m.timestampMs - h.timeMs) / 1000.0 > 4.0 && state.dwellDetector.engaged &&
                GeoUtils.haversineMeters(m.rawPosition, currentLatLng) <= 100.0
            // The smoother keeps its own lat/lng, time, heading, speed and reject count across
            // samples in `state.smoother`.
            if (reanchored) {
                h.initialized = true; h.lat = usedSnap.lat; h.lng = usedSnap.lng; h.timeMs = m.timestampMs; h.rejectCount = 0; h.speed = m.gpsSpeed
                if (!rawHeading.isNaN()) h.heading = rawHeading
            } else {
                val now = m.timestampMs
                val raw = m.rawPosition
                val rawLat = raw.lat
                val rawLng = raw.lng
                val gpsSpeed = m.gpsSpeed
                val quality = m.fixQuality
                // Maps fix quality to band 0, 1 or 2 (NaN or ≤1.375 gives 0, ≤2.125 gives 1,
                // otherwise 2); the band indexes `stepLimits` and `settleSeconds`. For example,
                // 2.0 gives band 1.
                val level = if (!quality.isNaN() && !(quality <= 1.375)) (if (quality <= 2.125) 1 else 2) else 0
                val nearSnap = snap.dist <= 12.0
                val stepLimits = PositionSmoother.stepLimits
                val age = if (h.initialized) (now - h.timeMs) / 1000.0 else -1.0
                // The smoother steps only when the previous state is between 0 and 4 s old. A
                // first fix, a time that did not advance, or a longer pause reinitializes it at
                // the raw fix.
                if (h.initialized && !(age <= 0.0) && !(age > 4.0)) {
                    h.timeMs = now
                    val band = level.coerceIn(0, 2)
                    val latRad = Math.toRadians(rawLat)
                    // Scale factors turning degree differences into local east and north meters at
                    // this latitude.
                    val mPerLat = DegreeLength.minusCos(6.0, latRad, 0.0023,
                        DegreeLength.plusCos(4.0, latRad, 1.175, DegreeLength.minusCos(2.0, latRad, 559.82, 111132.92)))
                    val mPerLng = DegreeLength.cosScaled(rawLat, 111320.0)
                    // Offset of the previous smoothed point from the raw fix, in meters (previous
                    // minus raw).
                    var east = (h.lng - rawLng) * mPerLng
                    var north = (h.lat - rawLat) * mPerLat
                    // Averages the previous and current GPS speeds. A negative current speed gives
                    // 0, which disables dead reckoning below.
                    val avgSpeed = if (gpsSpeed >= 0.0) {
                        val prevSpeed = h.speed
                        if (prevSpeed >= 0.0) (prevSpeed + gpsSpeed) / 2.0 else gpsSpeed
                    } else 0.0
                    var heading = h.heading
                    if (!rawHeading.isNaN()) {
                        heading = if (heading.isNaN()) {
                            rawHeading
                        } else {
                            // Moves halfway along the shorter arc toward the new heading: previous
                            // 80°, raw 100° gives (100−80+540)%360−180 = 20, halved to 10, so 90°.
                            val prevHeading = h.heading
                            ((rawHeading - prevHeading + 540.0) % 360.0 - 180.0) / 2.0 + prevHeading
                        }
                    }
                    // Dead-reckon the previous smoothed point forward along the blended heading.
                    if (avgSpeed >= 0.5 && !heading.isNaN()) {
                        // Advances the offset by speed × age along the blended heading, so the
                        // smoothed point keeps moving between fixes.
                        val headingRad = Math.toRadians(heading)
                        east = sin(headingRad) * avgSpeed * age + east
                        north = cos(headingRad) * avgSpeed * age + north
                    }
                    val offset = hypot(east, north)
                    // When moving slowly or without a heading, neither the 120 m rejection nor the
                    // step limit applies.
                    val loose = avgSpeed < 2.0 || rawHeading.isNaN()
                    var keptEast = 0.0
                    // A predicted point more than 120 m from the fix while moving keeps its offset
                    // for up to four samples. On the fifth, both offsets become 0 and the smoothed
                    // point lands on the raw fix.
                    if (offset > 120.0 && !loose) {
                        if (++h.rejectCount >= 5) {
                            h.rejectCount = 0
                            north = 0.0
                        } else {
                            keptEast = east
                        }
                    } else {
                        h.rejectCount = 0
                        keptEast = east
                    }
                    // `pull` is the fraction of the offset removed toward the raw fix, so 1 puts
                    // the smoothed point on the fix. Near the snap with an offset over the step
                    // limit it stays 1.
                    var pull = 1.0
                    if (!nearSnap || !(offset > stepLimits[band])) {
                        // The pull grows with elapsed time: at half the settle time, with the
                        // offset twice the limit, pull = 0.5 × 0.5 = 0.25, and three quarters of
                        // the offset remain.
                        val settle = min(1.0, age / PositionSmoother.settleSeconds[band])
                        if (!loose) {
                            val limit = stepLimits[band]
                            if (!(offset <= limit)) {
                                pull = limit / offset
                            }
                        }
                        pull *= settle
                    }
                    // New smoothed point = raw fix + remaining offset, converted back to degrees.
                    val eastLeft = keptEast - keptEast * pull
                    h.lat = (north - north * pull) / mPerLat + rawLat
                    h.lng = eastLeft / mPerLng + rawLng
                    // The raw speed and heading are stored, not the blended ones, so the next
                    // blend starts from the last reported values.
                    h.speed = gpsSpeed
                    if (!rawHeading.isNaN()) h.heading = rawHeading
                } else {
                    h.initialized = true; h.lat = rawLat; h.lng = rawLng; h.timeMs = now; h.rejectCount = 0; h.speed = gpsSpeed
                    if (!rawHeading.isNaN()) h.heading = rawHeading
                }
            }
            // Distance of the smoothed point measured by `distanceAlong` at the snapped segment;
            // it serves as the lateral offset when smoothing is on.
            smoothedLateral = track.distanceAlong(LatLng(state.smoother.lat, state.smoother.lng), usedSnap.segmentPosition)
        } else {
            smoothedLateral = Double.NaN
        }

        // Lateral source priority: the smoothed point, then the locked track's lateral, then the
        // raw snap distance.
        val routeLateral = when {
            state.smoothingEnabled -> smoothedLateral
            trackingOverride && pfStart != null -> pfStart.lateral
            else -> snap.dist
        }
        state.routeLateral = routeLateral

        val passing: Boolean
        val smoother = state.smoother
        // Detects passing: the smoothed point drifting from both the snapped point and the anchor
        // filter position by more than the lateral offset allows. Example: gap 90 m, lateral 20 m,
        // accuracy 10 m gives 70 > max(40, 30), so it counts as exceeded.
        if (state.smoothingEnabled && state.foldCheck && smoother.initialized) {
            val smoothPoint = LatLng(smoother.lat, smoother.lng)
            val toSnap = GeoUtils.haversineMeters(smoothPoint, currentLatLng)
            val anchorPos = state.anchorFilter.position
            val toAnchor = if (anchorPos >= 0.0) {
                val anchorSnap = track.locateAt(anchorPos, false)
                GeoUtils.haversineMeters(smoothPoint, LatLng(anchorSnap.lat, anchorSnap.lng))
            } else toSnap
            val gap = min(toSnap, toAnchor)
            val filteredAcc = m.filteredAccuracy
            val exceeded = !gap.isNaN() &&
                gap - (if (!smoothedLateral.isNaN() && !(smoothedLateral < 0.0)) smoothedLateral else 0.0) >
                max(40.0, (if (filteredAcc.isNaN() || filteredAcc < 0.0) 0.0 else filteredAcc) * 3.0)
            val count = if (exceeded) state.passCount + 1 else 0
            state.passCount = count
            // Logged once, on the second consecutive exceed; `passing` stays true while the streak
            // lasts.
            if (count == 2) {
                a_2.e("pass94", mapOf(
                    "d" to GpsNavigator.round1(min(toSnap, toAnchor)),
                    "lat" to GpsNavigator.round1(smoothedLateral),
                    "cum" to GpsNavigator.round1(currentDist)
                ))
            }
            passing = state.passCount >= 2
        } else {
            state.passCount = 0
            passing = false
        }

        // A NaN lateral compares false, so it counts as off route.
        val atRoute = routeLateral < 80.0
        state.reportedDistance = currentDist
        state.reportedLateral = routeLateral
        state.currentDistance = currentDist

        // Course bearing from the last stored position to this fix, only at 1.2 m/s or more and
        // after moving more than max(5, min(accuracy/2, 25)) m. Accuracy 20 gives a 10 m
        // threshold.
        val dr = state.lastPosition
        val courseBearing: Double? = if (dr != null) {
            val dist = GeoUtils.haversineMeters(dr, latLng)
            if (confidence >= 1.2 && dist > maxOf(5.0, minOf(accuracy * 0.5, 25.0))) {
                GeoUtils.bearingBetween(dr, latLng)
            } else null
        } else null

        var segBearing: Double? = null
        if (atRoute) {
            // Route bearing toward the point 45 m ahead; skipped when that point is within 6 m,
            // where the bearing would be unreliable.
            val ahead = track.pointAtOffset(usedSnap.segmentPosition, currentLatLng, 45.0)
            if (GeoUtils.haversineMeters(currentLatLng, ahead) > 6.0) {
                segBearing = GeoUtils.bearingBetween(currentLatLng, ahead)
            }
        }

        val movBearing = bearingVal ?: courseBearing
        // Smallest angle between the route and movement bearings, 0 to 180°: route 10° against
        // movement 350° gives (10−350+540)%360−180 = 20.
        val turnDelta = if (movBearing != null && segBearing != null) abs((segBearing - movBearing + 540) % 360 - 180) else null

        // A candidate's reversed flag decides directly. Otherwise the sample counts as approaching
        // when the heading opposes the route by more than 120° at over 2 m/s.
        val approaching = if (pfAlongSnap != null) atRoute && pfAlongSnap == true
                          else (atRoute && confidence > 2.0 && turnDelta != null && turnDelta > 120.0)
        val turnHeld = atRoute && confidence > 2.0 && turnDelta != null && turnDelta < 60.0

        // Approaching samples count up. Held-heading samples clear `approachCount` when it was
        // under 2, or after four held samples. Off-route samples clear both counters, and all
        // other samples leave them unchanged.
        if (approaching) {
            approachCount++
            slowCount = 0
        } else if (turnHeld) {
            slowCount++
            if (approachCount < 2 || slowCount >= 4) approachCount = 0
        } else if (!atRoute) {
            approachCount = 0
            slowCount = 0
        }
        val straightLocked = atRoute && approachCount < 2

        val approachCtl = state.approach
        // Only an approach controller in APPROACH mode is checked, and it may return a transition
        // to apply.
        if (approachCtl?.state == TrackMode.APPROACH && approachCtl != null) {
            val check = approachCtl.checkMidroute(pfStart, trackingOverride, slowCount)
            if (check != null) state.transition(check, track, pfStart?.speed)
        }

        val isOnLine = state.isOnLine
        // The first on-line sample after a bay request records the bay distance. Later, on leg 0
        // with `bayReset`, moving more than 300 m back before it moves it: a bay at 1000 with the
        // current distance at 650 resets it to 650.
        if (isOnLine && state.bayPending) {
            state.bayPending = false
            state.bayDistance = currentDist
            a_2.e("cap-bay", mapOf("cum" to GpsNavigator.round1(currentDist), "s0" to GpsNavigator.round1(track.stopOffsets.firstOrNull() ?: -1.0)))
        } else if (state.features.bayReset && isOnLine && state.bayDistance >= 0.0 &&
            state.getLegIndex() == 0 && straightLocked &&
            currentDist < state.bayDistance - 300.0) {
            a_2.e("cap-bay", mapOf(
                "cum" to state.roundOneDecimal(currentDist),
                "was" to state.roundOneDecimal(state.bayDistance),
                "why" to "min"
            ))
            state.bayDistance = currentDist
        }

        if (isOnLine) {
            // First, maximum and minimum distances are tracked only while on the line.
            if (state.firstDistance < 0.0) state.firstDistance = currentDist
            if (currentDist > state.maxDistance) {
                state.maxDistance = currentDist
            }
        }

        if (isOnLine) {
            if (state.minDistance < 0.0 || currentDist < state.minDistance) {
                state.minDistance = currentDist
            }
            // Travel accumulates speed × clamped dt, not the change in route distance.
            state.travelled = confidence * dtClamped + state.travelled
        }

        // Either condition lets the dwell detector relax: heading within 20° of the route, or a
        // turn-assist score of at least 0.5, both at 3 m/s or more and close to the raw route.
        val retrace = state.glueConfig.enabled && turnDelta != null && turnDelta <= 20.0 && snap.rawDist <= 45.0 && confidence >= 3.0
        val turnwise = state.turnAssist && state.turnAssistScore >= 0.5 && snap.rawDist <= 60.0 && confidence >= 3.0

        val filteredAccuracy = m.filteredAccuracy
        // Dwell radius is three times the filtered accuracy, clamped to 30–45 m, and 45 m when
        // unknown: accuracy 12 gives 36.
        val dwell = state.dwellDetector.update(
            straightLocked && isOnLine && !state.suspended && !passing,
            routeLateral,
            turnHeld,
            if (filteredAccuracy.isNaN()) 45.0 else (filteredAccuracy * 3.0).coerceIn(30.0, 45.0),
            retrace || turnwise
        )

        if (state.glueConfig.enabled) {
            val prev = state.lastRawPosition
            // A raw fix that moved more than 25 m beyond what GPS speed explains over 0.2–8 s
            // opens a 10 s jump window. Example: 10 m/s over 1 s while moving 40 m gives 30 > 25.
            val dtPrev = (m.startMs - state.lastRawTimeMs) / 1000.0
            if (prev != null && m.gpsSpeed >= 0.0 && dtPrev in 0.2..8.0 &&
                GeoUtils.haversineMeters(prev, m.rawPosition) - m.gpsSpeed * dtPrev > 25.0) {
                state.jumpWindowUntil = wallMs + 10_000
            }
            state.lastRawPosition = m.rawPosition
            state.lastRawTimeMs = m.startMs
        }
        // With smoothing on, the window is closed every sample, so the glue cannot engage for any
        // positive wall time.
        if (state.smoothingEnabled) {
            state.jumpWindowUntil = 0L
        }

        if (state.glueConfig.enabled && dwell && m.gpsSpeed >= 0.0) {
            val baseline = state.glueDistance
            // Prediction is the glue baseline advanced by speed × dt. Without a baseline the
            // current distance is used and the error is 0.
            val prediction = if (baseline >= 0) confidence * dtClamped + baseline else currentDist
            val error = currentDist - prediction
            if (baseline < 0) {
                state.setLastDistance(currentDist)
                state.glueActive = false
                state.setRoutingFlag(false)
            } else {
                val absError = abs(error)
                // Glue engages on an error over 15 m inside the jump window, holding the predicted
                // distance instead of the jumped one.
                if (absError > 15.0 && wallMs <= state.jumpWindowUntil && (!state.glueActive || state.glueReleasing)) {
                    state.glueActive = true
                    state.setRoutingFlag(false)
                    state.glueStartMs = wallMs
                    state.setLastDistance(prediction)
                    a_2.e("glue69", mapOf("dr" to true, "dev" to state.roundOneDecimal(error), "cum" to state.roundOneDecimal(currentDist)))
                } else {
                    val glueActive = state.glueActive
                    if (glueActive && !state.glueReleasing) {
                        // While the glue is engaged, the prediction is held until the error falls
                        // to 8 m or 60 s pass. After that the distance eases toward the
                        // measurement by a bounded step.
                        if (!(abs(error) <= 8.0) && wallMs - state.glueStartMs <= 60_000L) {
                            state.setLastDistance(prediction)
                        } else {
                            state.setRoutingFlag(true)
                            // The step is bounded to [−0.5·speed·dt, 1.5·dt], and negative steps
                            // to no less than −1.5·dt. At 10 m/s and 1 s, an error of −20 becomes
                            // −5 and then −1.5.
                            val correction = error.coerceIn(confidence * -0.5 * dtClamped, dtClamped * 1.5)
                            val finalCorrection = if (error < 0.0) max(correction, dtClamped * -1.5) else correction
                            state.setLastDistance(prediction + finalCorrection)
                            a_2.e("glue69", mapOf("dr" to false, "dev" to state.roundOneDecimal(error), "s" to state.roundOneDecimal((wallMs - state.glueStartMs) / 1000.0)))
                        }
                    } else if (glueActive) {
                        // Releasing applies the same bounded step and ends the glue once the
                        // remaining error is under 1 m.
                        var limitedCorrection = error.coerceIn(confidence * -0.5 * dtClamped, dtClamped * 1.5)
                        if (error < 0.0) {
                            limitedCorrection = max(limitedCorrection, dtClamped * -1.5)
                        }
                        state.setLastDistance(prediction + limitedCorrection)
                        if (abs(error - limitedCorrection) < 1.0) {
                            state.glueActive = false
                            state.setRoutingFlag(false)
                            state.setLastDistance(currentDist)
                        }
                    } else {
                        state.setLastDistance(currentDist)
                    }
                }
            }
        } else {
            // Outside dwell, or with glue disabled, the glue is cleared and -1.0 is passed to
            // `setLastDistance`.
            state.setLastDistance(-1.0)
            state.glueActive = false
            state.setRoutingFlag(false)
        }

        if (state.smoothingEnabled) {
            val gapStart = state.gapStartMs
            // Within 15 s of a recorded gap, `GeoUtils.correctSpeed` supplies the distance, fed
            // with the gap data, the raw snap, heading alignment (within 60° at 2 m/s or more) and
            // the turn sector.
            val endDist: Double = if (state.gapRecovery && gapStart > 0L && wallMs - gapStart <= 15_000L) {
                val sp = LatLng(snap.rawLat, snap.rawLng)
                val ahead = track.pointAtOffset(snap.segmentPosition, sp, 45.0)
                val bearing45 = if (GeoUtils.haversineMeters(sp, ahead) > 6.0) GeoUtils.bearingBetween(sp, ahead) else Double.NaN
                val aligned = bearingVal != null && !bearing45.isNaN() && confidence >= 2.0 &&
                    abs((bearingVal - bearing45 + 540.0) % 360.0 - 180.0) <= 60.0
                GeoUtils.correctSpeed(currentDist, state.gapDistance, (wallMs - state.gapStartMs) / 1000.0, state.gapSeconds,
                    snap.rawCumulative, snap.rawDist, aligned, GeoUtils.turnSector(track.turnProfile, state.gapDistance, snap.rawCumulative))
            } else currentDist

            // Fold check: the filter's prediction and the new distance differ by more than 30 m
            // along the route, yet their route points are less than half that apart in a straight
            // line. A 200 m gap with the points under 100 m apart counts.
            val pfSnap = if (state.foldCheck && dwell && state.positionFilter.position >= 0.0) {
                val predicted = confidence * dtClamped + state.positionFilter.position
                val pfGap = abs(endDist - predicted)
                if (!predicted.isNaN() && !endDist.isNaN() && !(pfGap <= 30.0)) {
                    val from = track.locateAt(predicted, false)
                    val to = track.locateAt(endDist, false)
                    GeoUtils.haversineMeters(LatLng(from.rawLat, from.rawLng), LatLng(to.rawLat, to.rawLng)) < pfGap * 0.5
                } else false
            } else false

            if (pfSnap) {
                a_2.e("fold94", mapOf("from" to state.roundOneDecimal(state.positionFilter.position), "to" to state.roundOneDecimal(endDist)))
            }

            if (dwell) {
                // The filter is reset on a dt over 4 s or a fold. The raw snap distance is passed
                // only when it is within 150 m of the chosen distance, otherwise NaN.
                state.positionFilter.update(endDist, confidence * dtClamped, dtClamped,
                    dtSec > 4.0 || pfSnap,
                    if (abs(snap.rawCumulative - endDist) <= 150.0) snap.rawCumulative else Double.NaN)
            } else {
                // Outside dwell the filter is cleared to -1, so the next dwell starts fresh.
                val filter = state.positionFilter
                filter.position = -1.0
                filter.previousPosition = -1.0
            }
        }

        if (pfStart != null && pfStart.ready) {
            val skyMask = state.skyMask
            // Records the track distance and lateral for every ready result. The last flag marks
            // samples where the track is locked, straight, on line and above 2 m/s.
            skyMask?.record(pfStart.speed, pfStart.lateral, pfStart.locked && straightLocked && isOnLine && confidence > 2.0)
        }

        // Publishes the sample's results; downstream code reads these fields rather than the
        // navigator state.
        m.processedAtMs = wallMs
        m.stepSeconds = dtClamped
        m.trackOverride = trackingOverride
        m.snap = usedSnap
        m.lateralDistance = routeLateral
        m.nearRoute = atRoute
        m.routeDistance = currentDist
        m.routePoint = currentLatLng
        m.movementBearing = courseBearing
        m.routeBearing = segBearing
        m.reversing = approaching
        m.straightLocked = straightLocked
        m.onLine = isOnLine
        m.dwell = dwell
    }

    /**
     * Each call moves the particles by the time since the last call, reweights them against this
     * fix, clusters them, and then runs the Kalman step. Its output position becomes the next
     * call's `routeOffset`.
     */
    fun updateParticles(m: LocationUpdate) {
        val accuracy = m.accuracy
        val latLng = m.rawPosition
        var p94UcKalman = m.gpsSpeed
        val bearingVal = m.bearing
        val wallMs = m.timestampMs

        // Widen the measurement radius where the recorded track error at this offset is high.
        val skyFactor = run {
            val skyMask = state.skyMask ?: return@run 1.0
            val off = if (state.watchdog != null) routeOffset else -1.0
            if (off < 0.0) return@run 1.0
            // Uses 100 m bins of the last filter position, clamped to 0–1999, and needs at least
            // 25 samples per bin. A mean error of 28.5 gives (16.5/33)×1.5+1 = 1.75, and the
            // factor tops out at 2.5.
            val idx = (off / 100.0).toInt().coerceIn(0, 1999)
            if (skyMask.sampleCounts[idx] < 25) return@run 1.0
            val elev = skyMask.meanError[idx]
            if (elev <= 12.0) 1.0 else ((elev - 12.0) / 33.0).coerceIn(0.0, 1.0) * 1.5 + 1.0
        }

        val updateRadius = accuracy * skyFactor
        val oov = state.watchdog

        val result = oov?.let { pf ->
            run {
                val refLat = latLng.lat
                val pos = LatLng(refLat, latLng.lng)
                val innerGate = pf.innerGate
                val length = pf.length
                val biasSigma = pf.biasSigma
                val nextRandom = pf.random
                val v = pf.velocities
                val x = pf.positions
                val w = pf.weights
                val numP = pf.count
                val points = pf.points
                // A route with fewer than two points cannot be projected, so the result is not
                // ready and its error is 1e9.
                if (points.size < 2) return@run MotionState(false, false, false, 0.0, 0.0, 1E09, 0.0, 0, false)

                val lastT = pf.lastUpdateMs
                // The first update assumes 1 s, and a non-positive dt becomes 0.05 s. A gap over
                // 30 s forces a reseed, and dt is capped at 8 s for the motion model.
                var dt = if (lastT > 0L) (wallMs - lastT) / 1000.0 else 1.0
                pf.lastUpdateMs = wallMs
                if (dt <= 0.0) dt = 0.05
                val longGap = dt > 30.0
                if (dt > 8.0) dt = 8.0

                var didReseed: Boolean
                if (pf.seeded && !longGap) {
                    didReseed = false
                } else {
                    // A failed seed leaves the filter unseeded and returns the current Kalman
                    // values, marked not ready.
                    if (!pf.seed(pos, updateRadius, p94UcKalman)) {
                        pf.seeded = false
                        return@run MotionState(false, false, false, pf.kfPosition, pf.kfVelocity, 1E09, 0.0, 0, false)
                    }
                    didReseed = true
                }

                if (!didReseed) {
                    // Each particle moves by its velocity × dt plus 2.5 m Gaussian noise, and its
                    // velocity takes a 0.9 m/s Gaussian step; both are clamped to the route and
                    // the velocity range.
                    for (i in 0 until numP) {
                        val moved = v[i] * dt + x[i]
                        x[i] = (nextRandom.nextGaussian() * 2.5 + moved).coerceIn(0.0, pf.length)
                        v[i] = (nextRandom.nextGaussian() * 0.9 + v[i]).coerceIn(pf.minVelocity, pf.maxVelocity)
                    }
                }

                // Measurement sigma is the update radius bounded to 8–40 m.
                var sigma = max(updateRadius, 8.0)
                if (sigma > 40.0) sigma = 40.0
                var bestSq = Double.MAX_VALUE
                var left = Double.MAX_VALUE
                for (i in 0 until numP) {
                    val d = GeoUtils.haversineMeters(pos, pf.pointAt(x[i]))
                    if (d < left) left = d
                    val z = d / sigma
                    // Position likelihood is Gaussian in distance/sigma: at one sigma it is e^−0.5
                    // ≈ 0.61. A known GPS speed multiplies in a Gaussian in velocity error with a
                    // 2 m/s scale.
                    var wi = exp(z * -0.5 * z) * w[i]
                    if (p94UcKalman >= 0.0) {
                        val dv = (v[i] - p94UcKalman) / 2.0
                        wi *= exp(dv * -0.5 * dv)
                    }
                    if (bearingVal != null && p94UcKalman > 2.0) {
                        val xi = x[i]
                        val pa = pf.pointAt(max(0.0, xi - 7.0))
                        val pb = pf.pointAt(min(length, xi + 7.0))
                        // The heading term compares the route bearing across ±7 m around the
                        // particle with the reported bearing on a 45° scale; segments shorter than
                        // 2 m are skipped.
                        val seg = if (GeoUtils.haversineMeters(pa, pb) > 2.0) GeoUtils.bearingBetween(pa, pb) else null
                        if (seg != null) {
                            val diffMod = abs((seg - bearingVal + 540.0) % 360.0 - 180.0) / 45.0
                            wi = exp(-0.5 * diffMod * diffMod) * wi
                        }
                    }
                    w[i] = wi
                }

                // When even the nearest particle is further than max(120, 3×radius) for three
                // updates running, the cloud is reseeded at the fix.
                if (left > max(120.0, 3.0 * updateRadius)) {
                    if (++pf.farCount >= 3) {
                        if (!pf.seed(pos, updateRadius, p94UcKalman)) {
                            return@run MotionState(false, false, false, pf.kfPosition, pf.kfVelocity, left, 0.0, 0, false)
                        }
                        didReseed = true
                    }
                } else {
                    pf.farCount = 0
                }

                var wSum = 0.0
                for (i in 0 until numP) wSum += w[i]
                // If all weights underflow, they become uniform so that the normalization does not
                // divide by zero.
                if (wSum < 1e-300) {
                    for (i in 0 until numP) w[i] = 1.0 / numP
                } else {
                    for (i in 0 until numP) w[i] /= wSum
                }

                var sumW2 = 0.0
                for (i in 0 until numP) sumW2 = w[i] * w[i] + sumW2
                val countD = numP.toDouble()
                // Systematic resampling when the effective sample size drops below half.
                if (1.0 / sumW2 < countD / 2.0) {
                    // The effective sample size is 1/Σw²: 100 particles with all weight on 4 equal
                    // ones give 4, which is below 50, so they are resampled. One random offset and
                    // a fixed step of total/N select the survivors.
                    val cumW = DoubleArray(numP)
                    var acc = 0.0
                    for (i in 0 until numP) { acc += w[i]; cumW[i] = acc }
                    val step = acc / countD
                    var target = nextRandom.nextDouble() * step
                    val xNew = DoubleArray(numP)
                    val vNew = DoubleArray(numP)
                    var source = 0
                    for (i in 0 until numP) {
                        while (source < numP - 1 && cumW[source] < target) source++
                        xNew[i] = x[source]; vNew[i] = v[source]
                        target += step
                    }
                    System.arraycopy(xNew, 0, x, 0, numP)
                    System.arraycopy(vNew, 0, v, 0, numP)
                    for (i in 0 until numP) w[i] = 1.0 / countD
                }

                // Particles are sorted by route position, and a jump of more than 300 m starts a
                // new cluster; each closed cluster's weight, weighted position and weighted
                // velocity go to `flushCluster`.
                val sorted = (0 until numP).sortedBy { pf.positions[it] }
                val clusterCount = Ref.IntRef()
                val bestWeight = Ref.DoubleRef()
                val bestPosition = Ref.DoubleRef()
                val bestVelocity = Ref.DoubleRef()
                val clusterWeight = Ref.DoubleRef()
                val clusterPosSum = Ref.DoubleRef()
                val clusterVelSum = Ref.DoubleRef()
                val secondWeight = Ref.DoubleRef()
                var prevPos = -1E18
                // Group particles into clusters separated by more than 300 m along the route.
                for (j in sorted) {
                    if (x[j] - prevPos > 300.0 && clusterWeight.element > 0.0) {
                        ParticleFilter.flushCluster(clusterWeight, clusterCount, bestWeight, secondWeight, bestPosition, clusterPosSum, bestVelocity, clusterVelSum)
                        clusterWeight.element = 0.0
                        clusterPosSum.element = 0.0
                        clusterVelSum.element = 0.0
                    }
                    val wj = w[j]
                    clusterWeight.element += wj
                    prevPos = x[j]
                    clusterPosSum.element = wj * prevPos + clusterPosSum.element
                    clusterVelSum.element = wj * v[j] + clusterVelSum.element
                }
                ParticleFilter.flushCluster(clusterWeight, clusterCount, bestWeight, secondWeight, bestPosition, clusterPosSum, bestVelocity, clusterVelSum)

                // Locked when the best cluster holds at least 72% of the weight. Ambiguous when
                // another cluster holds more than 15%.
                val locked = bestWeight.element >= 0.72
                val ambiguous = clusterCount.element > 1 && secondWeight.element > 0.15
                // Two consecutive speeds between 0 and `stillSpeed` mark coasting, which raises
                // measurement noise and forces a zero-speed update.
                pf.stillCount = if (0.0 <= p94UcKalman && p94UcKalman <= pf.stillSpeed) pf.stillCount + 1 else 0
                val didCoast = pf.stillCount >= 2
                val oCenter = if (pf.kfReady && locked) pf.kfPosition else bestPosition.element

                // Limits the projection to segments within 500 m either side of the cluster
                // center.
                var k = pf.segmentIndex(max(0.0, oCenter - 500.0))
                val hi = min(points.size - 2, pf.segmentIndex(min(length, oCenter + 500.0)))

                val t = Math.toRadians(refLat)
                val mPerLat = DegreeLength.minusCos(6.0, t, 0.0023,
                    DegreeLength.plusCos(4.0, t, 1.175, DegreeLength.minusCos(2.0, t, 559.82, 111132.92)))
                val mPerLng = DegreeLength.cosScaled(refLat, 111320.0)
                val cumulative = pf.cumulative
                var bestLat = cumulative[k]
                // Project the fix onto the route segments around the cluster center.
                if (k <= hi) {
                    while (true) {
                        val ex = (points[k].lng - pos.lng) * mPerLng
                        val nx = (points[k].lat - refLat) * mPerLat
                        val next = k + 1
                        val ux = (points[next].lng - pos.lng) * mPerLng
                        val uy = (points[next].lat - refLat) * mPerLat
                        val dx = ux - ex; val dy = uy - nx
                        val lenSq = -(nx * dy + ex * dx)
                        var wSq = dy * dy + dx * dx
                        if (wSq < 1e-09) wSq = 1e-09
                        val ml = (lenSq / wSq).coerceIn(0.0, 1.0)
                        val offX = dx * ml
                        val mx = ex + offX
                        val offY = ml * dy
                        val my = nx + offY
                        val cc = my * my + mx * mx
                        if (cc < bestSq) {
                            bestLat = sqrt(offY * offY + offX * offX) + cumulative[k]
                            bestSq = cc
                        }
                        if (k == hi) break
                        k = next
                    }
                }
                // When the window is empty, the projection stays at the cumulative distance of the
                // first window segment.
                val projected = bestLat

                // The Kalman step is skipped and the filter reset when it is not ready, just
                // reseeded, or locked onto a cluster more than 600 m from its position.
                if (pf.kfReady && !didReseed && (!locked || !(abs(bestPosition.element - pf.kfPosition) > 600.0))) {
                    // Kalman prediction of position, velocity and along-track bias.
                    val decay = exp(-dt / pf.biasTau)
                    val predictedPos = pf.kfVelocity * dt + pf.kfPosition
                    pf.kfPosition = predictedPos
                    pf.kfBias *= decay
                    val varPos = pf.varPos
                    val covPosVel = pf.covPosVel
                    val dt2 = dt * dt
                    val varVel = pf.varVel
                    val covPosBias = pf.covPosBias
                    val covVelBias = pf.covVelBias
                    pf.covPosBias = (dt * covVelBias + covPosBias) * decay
                    pf.covVelBias = covVelBias * decay
                    val decay2 = decay * decay
                    pf.varBias = decay2 * pf.varBias + (1 - decay2) * (biasSigma * biasSigma)
                    val accel = pf.accelNoise
                    val accel2 = accel * accel
                    val dt3 = dt2 * dt
                    pf.varPos = dt3 * dt / 4.0 * accel2 + (dt2 * varVel + (covPosVel + covPosVel) * dt + varPos)
                    pf.covPosVel = dt3 / 2.0 * accel2 + (dt * varVel + covPosVel)
                    pf.varVel = dt2 * accel2 + varVel
                    pf.kfPosition = predictedPos.coerceIn(0.0, pf.length)

                    // Position update from the projected route distance.
                    val radius = updateRadius.coerceIn(4.0, 20.0)
                    val baseNoise = radius * radius
                    val measNoise = if (didCoast) baseNoise * 10.0 else baseNoise
                    val p11 = pf.varPos
                    val p13 = pf.covPosBias
                    val gainPos = p11 + p13
                    val p12 = pf.covPosVel
                    val p23 = pf.covVelBias
                    val gainVel = p12 + p23
                    val p33 = pf.varBias
                    val gainBias = p13 + p33
                    val innovVar = 2.0 * p13 + p11 + p33
                    val kfPos = pf.kfPosition
                    val bias = pf.kfBias
                    val innov = projected - (kfPos + bias)
                    var sVar = innovVar + measNoise
                    var nis = innov * innov / sVar
                    // Between the inner and outer gates, the variance is inflated so the
                    // normalized innovation equals the inner gate, which softens the update
                    // instead of dropping it.
                    if (nis > innerGate && nis <= pf.outerGate) {
                        sVar = nis / innerGate * sVar
                        nis = innerGate
                    }
                    if (nis <= innerGate) {
                        pf.gateMisses = 0
                        val kp = gainPos / sVar
                        val kv = gainVel / sVar
                        val kb = gainBias / sVar
                        pf.kfPosition = kp * innov + kfPos
                        pf.kfVelocity = kv * innov + pf.kfVelocity
                        pf.kfBias = innov * kb + bias
                        pf.varPos = p11 - kp * gainPos
                        pf.covPosVel = p12 - kp * gainVel
                        pf.covPosBias = p13 - kp * gainBias
                        pf.varVel -= gainVel * kv
                        pf.covVelBias = p23 - kv * gainBias
                        pf.varBias = p33 - kb * gainBias
                    } else if (++pf.gateMisses >= 4) {
                        pf.reset(bestPosition.element, if (p94UcKalman >= 0.0) p94UcKalman else bestVelocity.element)
                    }

                    if (didCoast) p94UcKalman = 0.0
                    // Velocity update from the GPS speed.
                    if (p94UcKalman >= 0.0) {
                        // Velocity update noise is 0.25, or 0.04 when coasting. The gate is waived
                        // when coasting, so the zero speed always applies.
                        val an = if (didCoast) 0.04 else 0.25
                        val vel = pf.kfVelocity
                        val r = p94UcKalman - vel
                        val tv = pf.varVel
                        val ves = an + tv
                        if (r * r / ves <= innerGate || didCoast) {
                            val sv = pf.covPosVel
                            val vb = pf.covVelBias
                            val kv = sv / ves; val kw = tv / ves; val kl = vb / ves
                            pf.kfPosition = kv * r + pf.kfPosition
                            pf.kfVelocity = kw * r + vel
                            pf.kfBias = r * kl + pf.kfBias
                            pf.varPos -= kv * sv
                            pf.covPosVel = sv - kv * tv
                            pf.covPosBias -= kv * vb
                            pf.varVel = tv - kw * tv
                            pf.covVelBias = vb - kw * vb
                            pf.varBias -= kl * vb
                        }
                    }
                    // Final clamps keep velocity in range, bias within ±3·biasSigma and position
                    // on the route.
                    pf.kfVelocity = pf.kfVelocity.coerceIn(pf.minVelocity, pf.maxVelocity)
                    pf.kfBias = pf.kfBias.coerceIn(-3 * biasSigma, 3 * biasSigma)
                    pf.kfPosition = pf.kfPosition.coerceIn(0.0, pf.length)
                } else {
                    // The reset position comes from the locked cluster, otherwise from the
                    // geometric projection of the fix.
                    pf.reset(if (locked) bestPosition.element else projected, if (p94UcKalman >= 0.0) p94UcKalman else bestVelocity.element)
                }

                // `phi` is this step's blend fraction: dt equal to the smoothing τ gives about
                // 0.63. The blended value comes from `j0_2.a` and is then clamped to ±3·biasSigma.
                val phi = 1 - exp(-dt / pf.biasSmoothTau)
                val prevBias = pf.biasSmoothed
                pf.biasSmoothed = androidx.datastore.preferences.protobuf.j0_2.a(pf.kfBias, prevBias, phi, prevBias)
                val smoothedBias = pf.biasSmoothed.coerceIn(-3 * biasSigma, 3 * biasSigma)
                pf.biasSmoothed = smoothedBias
                // The reported position is the Kalman position plus the smoothed bias. The error
                // is the straight-line distance from the fix to that route point.
                val eVal = (pf.kfPosition + smoothedBias).coerceIn(0.0, pf.length)
                val errM = GeoUtils.haversineMeters(pos, pf.pointAt(eVal))
                // The fourth argument is the position, which `processSample` reads through the
                // result's `speed` field.
                MotionState(true, locked, ambiguous, eVal, pf.kfVelocity, errM, bestWeight.element, clusterCount.element, didReseed)
            }
        }

        // Only a ready result updates `routeOffset`; a not-ready result is still stored on `m`.
        if (result != null && result.ready) routeOffset = result.speed
        m.trackResult = result
    }
}
