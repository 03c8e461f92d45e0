/*
 * Runs once per rendered frame with a nanosecond frame time. It derives a clamped time step, maps
 * the frame onto the elapsed-realtime clock and hands the latest NavState to FrameSmoother.update,
 * whose smoothed puck and camera fields drive every later step. Those fields start a short fade
 * pulse on position jumps, hold the camera after sharp turns or zoom changes, and push the puck
 * and camera only when values move past small thresholds. They also feed sampled frames into
 * NavLog and animate the "cams-pulse" ring layer, and a standstill NavState is recorded. State
 * carried between frames lives in the Ref holders and helper objects passed to the constructor.
 */
package app.map

import android.os.SystemClock
import app.camera.CameraSnapshot
import app.drive.DriveViewModel
import app.drive.NavState
import app.geo.GeoMath
import app.guidance.CamUtils
import app.nav.NavLog
import app.trace.FrameTrace
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import it.arriva.pilot.data.RouteCam
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.pow

/**
 * Per-frame callback: smooths the current [NavState] to the frame time, moves the
 * location puck and the camera, logs sampled frames and drives the camera pulse ring.
 */
class CameraFrameListener(
    val mapState: DriveViewModel,
    val lastFrameTime: Ref.LongRef,
    val followingProvider: Function0<Boolean>,
    val followMode: Ref.BooleanRef,
    val mapView: MapView,
    val bearingState: Ref.DoubleRef,
    val frameClock: FrameClock,
    val frameData: FrameSmoother,
    val smoothing: StopTracker,
    val routeTracker: RouteTracker,
    val zoomListener: Function1<Float, Unit>?,
    val pulseStart: Ref.LongRef,
    val pulseStartTime: Ref.LongRef,
    val prevLat: Ref.DoubleRef,
    val prevLng: Ref.DoubleRef,
    val pulseAlpha: Ref.FloatRef,
    val bearingTracker: TurnHold,
    val bearingListener: Function1<Boolean, Unit>,
    val prevLatLngLat: Ref.DoubleRef,
    val prevLatLngLng: Ref.DoubleRef,
    val prevBearing: Ref.DoubleRef,
    val locationListener: LocationConsumerHolder,
    val locationCallback: Function2<Double, Double, Unit>?,
    val prevCameraLat: Ref.DoubleRef,
    val prevCameraLng: Ref.DoubleRef,
    val prevCameraZoom: Ref.DoubleRef,
    val prevPadding: Ref.DoubleRef,
    val paddingHolder: Ref.ObjectRef<EdgeInsets?>,
    val paddingFactor: Double,
    val pulseRing: MapPulseController,
    val pulseHolder: Ref.ObjectRef<NavState?>
) : Function1<Long, Unit> {

    /**
     * The frame time is in nanoseconds. With no NavState the time is still stored, so the next
     * frame's step is measured from here and nothing else happens.
     */
    override fun invoke(value: Long) {
        val nav = mapState.navState.value
        if (nav == null) {
            lastFrameTime.element = value
            return
        }

        val lastFrame = lastFrameTime.element
        // Frame delta in seconds, clamped against stalls
        val dt = if (lastFrame == 0L) 0.016 else ((value - lastFrame) / 1E09).coerceIn(0.001, 0.1)
        lastFrameTime.element = value
        val isBlending = followingProvider.invoke()

        // On entering follow mode, smoothing starts from the camera's current position
        val snapshot: CameraSnapshot?
        if (isBlending && !followMode.element) {
            val cameraState = mapView.getMapboxMap().cameraState
            // Setting -999 discards the bearing last applied to the camera, so the camera step
            // below compares against this placeholder instead of a stale value.
            bearingState.element = -999.0
            val latitude = cameraState.center.latitude()
            val longitude = cameraState.center.longitude()
            val bearing = cameraState.bearing
            val zoom = cameraState.zoom
            snapshot = CameraSnapshot()
            snapshot.latitude = latitude
            snapshot.longitude = longitude
            snapshot.bearing = bearing
            snapshot.zoom = zoom
        } else {
            snapshot = null
        }
        // This is updated after the check, so the snapshot is taken only on the frame where
        // following switches from off to on.
        followMode.element = isBlending

        // Map frame time onto the elapsed-realtime clock, resyncing when it drifts
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val frameMs = value / 1000000L
        val offset = elapsedRealtime - frameMs
        val clockOffset = frameClock.offsetMs
        // Long.MAX_VALUE means no offset has been set yet. A smaller offset replaces the stored
        // one, so the smallest offset seen is kept, while a rise of more than 250 ms forces a
        // resync. For example, with 100 stored, a new offset of 120 keeps 100, but 400 replaces
        // it.
        if (clockOffset == Long.MAX_VALUE || offset < clockOffset || offset - clockOffset > 250L) {
            frameClock.offsetMs = offset
        }

        val currentTimeMs = frameMs + frameClock.offsetMs // Corrected timestamp
        // Everything below reads the smoothed lat/lng/bearing and cam* fields that this call
        // leaves in frameData. snapshot is non-null only on the first following frame.
        frameData.update(nav, currentTimeMs, dt, smoothing, routeTracker, isBlending, snapshot, mapState.cameraTuning)

        var pulseActive = false
        if (zoomListener != null) {
            // The first frame with a listener starts a 1500 ms grace period, during which position
            // jumps do not start a pulse.
            if (pulseStart.element == 0L) {
                pulseStart.element = currentTimeMs
            }
            // Start the pulse when the smoothed position jumps by more than 30 m
            if (pulseStartTime.element == 0L && isBlending && !prevLat.element.isNaN() &&
                currentTimeMs - pulseStart.element > 1500L
            ) {
                val lastLat = prevLat.element
                val lastLng = prevLng.element
                val lat = frameData.lat
                // Degrees become metres using 110540 m per degree of latitude and 111320 m per
                // degree of longitude, the latter passed through GeoMath.lonMeters. A 0.0003°
                // latitude step alone gives about 33 m, which is enough to start a pulse.
                val delta = hypot(
                    GeoMath.lonMeters(lastLat, (frameData.lng - lastLng) * 111320.0),
                    (lat - lastLat) * 110540.0
                )
                if (delta > 30.0) {
                    pulseStartTime.element = currentTimeMs
                }
            }
            // The position is stored every frame, so a jump is measured against the previous
            // frame. The NaN check above skips detection until a value has been stored here.
            prevLat.element = frameData.lat
            prevLng.element = frameData.lng

            // elapsedAnim is -1 when no pulse runs. The first 140 ms of a pulse count as active,
            // which suppresses the puck and camera updates below.
            val elapsedAnim = if (pulseStartTime.element == 0L) -1L else currentTimeMs - pulseStartTime.element
            if (elapsedAnim >= 0 && elapsedAnim < 140) pulseActive = true

            var alpha = 0.0f
            if (elapsedAnim >= 0) {
                // Alpha rises linearly over 140 ms and then falls over 300 ms. At 70 ms it is 0.5,
                // at 290 ms it is 1 - 150/300 = 0.5, and from 440 ms on it is 0.
                alpha = when {
                    elapsedAnim < 140 -> elapsedAnim / 140f
                    elapsedAnim < 440 -> 1f - ((elapsedAnim - 140) / 300f)
                    else -> 0f
                }
            }
            // Clearing the start time at 440 ms lets the next jump start a new pulse. The listener
            // is called only when alpha differs from the last value sent.
            if (elapsedAnim >= 440) pulseStartTime.element = 0L
            if (alpha != pulseAlpha.element) {
                pulseAlpha.element = alpha
                zoomListener.invoke(alpha)
            }
        }

        // Hold the camera briefly after sharp heading or zoom changes
        val camBearing = frameData.camBearing
        val camZoom = frameData.camZoom
        if (!bearingTracker.lastHeading.isNaN() && dt > 0.0) {
            // Adding 540, taking the remainder and subtracting 180 gives the shortest signed angle
            // in degrees. For example, 350° to 10° gives 200 - 180 = 20°, and over a dt of 0.016 s
            // that is 1250°/s, far past the 7°/s limit.
            val turnRate = abs((camBearing - bearingTracker.lastHeading + 540.0) % 360.0 - 180.0) / dt
            val zoomRate = abs(camZoom - bearingTracker.lastZoom) / dt
            if (turnRate >= 7.0) {
                // max only ever extends the hold, so a later zoom change cannot shorten a running
                // 1500 ms turn hold.
                bearingTracker.holdUntilMs = max(bearingTracker.holdUntilMs, currentTimeMs + 1500L)
            }
            if (zoomRate >= 0.08) {
                bearingTracker.holdUntilMs = max(bearingTracker.holdUntilMs, currentTimeMs + 300L)
            }
        }
        // The heading and zoom are stored unconditionally. The NaN check above skips the rate
        // checks until a first heading has been stored.
        bearingTracker.lastHeading = camBearing
        bearingTracker.lastZoom = camZoom

        val isHold = currentTimeMs < bearingTracker.holdUntilMs
        // bearingListener fires only on transitions into or out of a hold, not on every frame.
        if (isHold != bearingTracker.holding) {
            bearingTracker.holding = isHold
            bearingListener.invoke(isHold)
        }

        if (FrameTrace.enabled) {
            val lat = frameData.lat
            val lng = frameData.lng
            val bearing = frameData.bearing
            val session = FrameTrace.session
            if (session != null && !session.state.closed) {
                try {
                    // The clock sync and the record share one nanosecond reading, which is
                    // converted to milliseconds for the record.
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    session.clock.sync(value, nanos)
                    session.writer.record(nanos / 1E06, lat, lng, bearing, camBearing, camZoom)
                } catch (e: Throwable) {
                    // tracing failures are ignored
                }
            }
        }

        // Move the location puck only when it moved noticeably
        if (!pulseActive && (
                    abs(frameData.lat - prevLatLngLat.element) > 1.2e-06 ||
                        abs(frameData.lng - prevLatLngLng.element) > 1.2e-06 ||
                        abs((frameData.bearing - prevBearing.element + 540) % 360 - 180) > 0.15)
        ) {
            // The reference values move only when an update is sent, so slow drift accumulates
            // until it crosses 1.2e-06° (about 0.13 m of latitude) or 0.15° of bearing. Updates
            // are also skipped during the first 140 ms of a pulse.
            val lat = frameData.lat.also { prevLatLngLat.element = it }
            val lng = frameData.lng.also { prevLatLngLng.element = it }
            val bear = frameData.bearing.also { prevBearing.element = it }
            // Nothing reaches the puck until a consumer is registered, but locationCallback still
            // receives the new position.
            locationListener.consumer?.let { consumer ->
                consumer.onLocationUpdated(Point.fromLngLat(lng, lat), options = ConsumerOptions(8))
                consumer.onBearingUpdated(bear, options = ConsumerOptions(9))
            }
            locationCallback?.invoke(frameData.lat, frameData.lng)
        }

        // The camera moves only while following and outside the pulse's first 140 ms. Its
        // thresholds are tighter than the puck's: 0.05° of bearing and 0.0008 of zoom.
        if (isBlending && !pulseActive && (
                    abs(frameData.camLat - prevCameraLat.element) > 1.2e-06 ||
                        abs(frameData.camLng - prevCameraLng.element) > 1.2e-06 ||
                        abs((frameData.camBearing - bearingState.element + 540) % 360 - 180) > 0.05 ||
                        abs(frameData.camZoom - prevCameraZoom.element) > 0.0008)
        ) {
            prevCameraLat.element = frameData.camLat
            prevCameraLng.element = frameData.camLng
            bearingState.element = frameData.camBearing
            prevCameraZoom.element = frameData.camZoom

            val pxHeight = mapView.height.toDouble()
            // Height is floored at 700 px, and the EdgeInsets is rebuilt only when that value
            // changes. A 600 px view with a factor of 0.4 gets 280 px of top padding.
            val minReference = if (pxHeight < 700.0) 700.0 else pxHeight
            if (minReference != prevPadding.element) {
                prevPadding.element = minReference
                paddingHolder.element = EdgeInsets(minReference * paddingFactor, 0.0, 0.0, 0.0)
            }

            // Every camera update sets pitch to 0 and reuses the cached padding object.
            mapView.getMapboxMap().setCamera(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(frameData.camLng, frameData.camLat))
                    .bearing(frameData.camBearing)
                    .zoom(frameData.camZoom)
                    .pitch(0.0)
                    .padding(paddingHolder.element)
                    .build()
            )
        }

        // Sample frames for the log: often while turning or crawling, else when stopped and the heading changed
        var logFrame = false
        if (frameData.config.frameLogging && frameData.initialized) {
            // Turning faster than 8°/s, or speed between 0 and 2, logs at most every 200 ms. When
            // stopped, a frame logs at most every 1000 ms and only if the camera heading moved
            // 0.5° since the last logged frame or nothing was logged yet. All other frames log
            // nothing.
            logFrame = if (abs(frameData.yawRate) > 8.0 || (nav.speed > 0.0 && nav.speed < 2.0)) {
                currentTimeMs - frameData.lastLogMs >= 200L
            } else if (nav.speed <= 0.0 && currentTimeMs - frameData.lastLogMs >= 1000L) {
                frameData.lastLogHeading.isNaN() ||
                    abs(FrameSmoother.wrapDegrees(frameData.camBearing - frameData.lastLogHeading)) >= 0.5
            } else {
                false
            }
            if (logFrame) {
                // The timestamp and heading advance only on logged frames, so intervals count from
                // the last log, not from the last check.
                frameData.lastLogMs = currentTimeMs
                frameData.lastLogHeading = frameData.camBearing
            }
        }
        if (logFrame) {
            // Numbers pass through LogNumbers.round, and speed is rounded to two decimals, so
            // 1.234 becomes 1.23.
            NavLog.logEvent(
                "frm",
                mapOf(
                    "c" to LogNumbers.round(frameData.camBearing),
                    "p" to LogNumbers.round(frameData.bearing),
                    "tg" to LogNumbers.round(frameData.targetBearing),
                    "hd" to LogNumbers.round(frameData.rawHeading),
                    "yr" to LogNumbers.round(frameData.yawRate),
                    "ff" to LogNumbers.round(frameData.blendFactor),
                    "spd" to Math.round(nav.speed * 100) / 100.0,
                    "m" to frameData.mode,
                    "g" to nav.hasGps,
                    "fol" to isBlending
                ),
                false
            )
        }

        val pulse: List<RouteCam> = mapState.routeState.pulseCams.value
        val pulseEnabled = mapState.settings.value.pulseEnabled
        val speed = nav.speed
        val zoom = frameData.camZoom
        val gate = pulseRing.gate
        val map = pulseRing.map
        // The block also runs while the ring is still marked active, so a ring left on after
        // pulsing stops gets cleared and active is reset once the style and layer are present.
        val pulsing = pulseRing.shouldPulse(pulse, pulseEnabled, speed, currentTimeMs)
        if (pulsing || pulseRing.active) {
            try {
                val style = map.getStyle()
                if (style == null) {
                    if (pulsing) {
                        PulseLayerUtils.log("pulse", "no style")
                    }
                } else {
                    // A new style drops the ring state
                    if (style !== pulseRing.style) {
                        pulseRing.style = style
                        pulseRing.cams = null
                        pulseRing.active = false
                        gate.started = false
                    }
                    // Without the layer, the cached list and active flag are cleared, so the
                    // filter is applied again once the layer appears.
                    if (!style.styleLayerExists("cams-pulse")) {
                        pulseRing.cams = null
                        pulseRing.active = false
                        if (pulsing) {
                            PulseLayerUtils.log("pulse", "no ring layer")
                        }
                    } else {
                        // The list is compared by identity, so any new list instance rewrites the
                        // layer filter even if its contents are the same. The list is cached even
                        // when the property call returns an error.
                        if (pulse !== pulseRing.cams) {
                            val ids = pulse.map { CamUtils.camId(it) }
                            val error = style.setStyleLayerProperty(
                                "cams-pulse",
                                "filter",
                                PulseLayerUtils.filterFor(ids)
                            ).error
                            if (error != null) {
                                PulseLayerUtils.log("filter", error)
                            }
                            pulseRing.cams = pulse
                        }
                        if (!pulsing) {
                            MapPulseController.setRing(style, 0.0, 0.0, 18.0)
                            pulseRing.active = false
                        } else if (!gate.started || currentTimeMs - gate.lastMs >= 30L) {
                            // Ring updates at most every 30 ms
                            gate.lastMs = currentTimeMs
                            gate.started = true
                            // Phase cycles from 0 to 1 every 1350 ms. At phase 0.5, fade = 0.5^1.3
                            // ≈ 0.41, which gives about 0.09 and 0.39 for the first two values and
                            // a size factor of 1 - 0.125 + 1 = 1.875 times zoomScale × 18. Over a
                            // cycle the factor grows from 1 to nearly 2.
                            val phase = Math.floorMod(currentTimeMs, 1350L).toDouble() / 1350L
                            val fade = (1.0 - phase.coerceIn(0.0, 1.0)).pow(1.3)
                            // Following uses the smoothed zoom computed this frame; otherwise the
                            // map's own camera zoom is used.
                            val ringZoom = if (isBlending) zoom else map.cameraState.zoom
                            MapPulseController.setRing(
                                style,
                                0.22 * fade,
                                fade * 0.95,
                                (1.0 - (1.0 - phase.coerceIn(0.0, 1.0)).pow(3) + 1.0) *
                                    (CamUtils.zoomScale(ringZoom) * 18.0)
                            )
                            pulseRing.active = true
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the style calls is logged and the frame continues.
                PulseLayerUtils.log("pulse", e.toString())
            }
        }

        // Remember a standstill frame while no pulse is running
        if (!pulsing && pulseStartTime.element == 0L) {
            // This requires stop detection, at least 30 still frames, speed under 0.05, and a
            // StopTracker that is inactive or has been active for 4000 ms or more. Only then is
            // the current NavState stored.
            if (frameData.config.stopDetection && frameData.stillFrames >= 30 && nav.speed < 0.05 &&
                (!smoothing.active || currentTimeMs - smoothing.sinceMs >= 4000L)
            ) {
                pulseHolder.element = nav
            }
        }
    }
}
