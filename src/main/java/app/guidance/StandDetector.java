/*
 * Decides per fix whether the vehicle is standing at a stop and, if so, runs the stationary
 * handling. evaluate reads one TripState, counts consecutive near-anchor frames in accGate and,
 * when standFlags is on, keeps an armed latch that the first of several movement signals releases.
 * For a held frame it computes schedule offsets, may speak a departure announcement, latches
 * arrival, pushes zero speed and the offsets to the host, logs a stationary event and returns
 * true. Fields carry state between calls, so each host needs its own instance, called in fix
 * order.
 */
package app.guidance;

import android.os.SystemClock;

import com.mapbox.maps.module.telemetry.a_2;

import java.util.Map;

import app.anim.Animator;
import app.collect.EmptyMap;
import app.collect.MapUtils;
import app.drive.NavFrame;
import app.lazy.PendingUpdate;
import app.math.MathUtil;
import app.media.SpeechAnnouncer;
import app.nav.MotionDetector;
import app.nav.NavClock;
import app.pair.KeyValue;

/**
 * Standstill detector. Arms on a slow, accurate fix, disarms on movement evidence, and
 * while held keeps re-asserting the stationary state at the stop.
 */
public final class StandDetector {

    public final NavigationState host;
    /**
     * Its badgeCount holds the number of consecutive frames near the detour anchor with a small
     * step; two or more lets evaluate proceed.
     */
    public final BadgeCounter accGate = new BadgeCounter();
    /**
     * Starts at -1.0, under the 0.5 the trend check needs, so the first frame can never count as a
     * trend.
     */
    public double lastRaw = -1.0;
    public LatLng lastFix;
    public int farTicks = 0;
    public int noFixTicks = 0;
    public double creepMeters = 0.0;
    public long lastFixMs = 0L;
    /**
     * Set to the previous fix time, so gapMs measures the interval between consecutive fixes.
     */
    public long gapStartMs = 0L;
    /**
     * Zero means the still clock has not started.
     */
    public long stillSinceMs = 0L;
    public boolean armed = false;
    public boolean wasGo = false;

    public StandDetector(NavigationState host) {
        this.host = host;
    }

    /**
     * Returns true when the frame is handled as standing and false when it is not, or when an
     * arrival dwell takes it.
     */
    public boolean evaluate(TripState trip) {
        LatLng p = trip.position;
        double v = trip.comfortLim; double dwellThr = trip.endDist;
        double effectiveSpeed = trip.hzLimit; double hz = trip.hzSpan;
        LatLng fix = trip.target; FixSource lat = trip.segment;
        // Locals are logged under other keys: v as acc, dwellThr as chipAcc, effectiveSpeed as rs,
        // hz as raw, gpsMoving as spd and gapEnd as ageMs.
        double gpsMoving = trip.length; long gapEnd = trip.depMs; long now = trip.arrMs;

        LatLng ap = host.detourMonitor;
        // The radius grows with v but stays between 10 and 15 m: v 5 gives max(10, 6) = 10 m, v 20
        // gives min(24, 15) = 15 m. A negative hz is tested against v instead.
        boolean rerouting = (ap != null) && (gpsMoving < 1.0) && ((hz < 0.0) ? (v <= 20.0) : (hz < 1.2)) && (GeoUtils.haversineMeters(ap, p) < Math.max(10.0, Math.min(v * 1.2, 15.0)));

        double step = -1.0;
        LatLng cur = lastFix;
        // Step is the distance from the previous raw fix, or -1 on the first call; lastFix is
        // replaced right after, so the next call measures from this fix.
        if (cur != null) step = GeoUtils.haversineMeters(cur, fix);
        lastFix = fix;
        trip.prevCum = step;

        boolean latched;
        if (host.standFlags.enabled) {
            // Count consecutive fixes without a raw speed.
            noFixTicks = hz < 0.0 ? noFixTicks + 1 : 0;

            // Needs this and the previous raw speed both at least 0.5 with the previous fix 1 to
            // 1600 ms earlier: fixes at 1000 and 2500 ms qualify, at 1000 and 3000 ms do not.
            boolean prevNonNull = hz >= 0.5 && lastRaw >= 0.5 && lastFixMs > 0L && (1L <= (trip.fixMs - lastFixMs)) && ((trip.fixMs - lastFixMs) < 1601L);

            if (armed) {
                long gapMs = gapStartMs > 0L ? trip.fixMs - gapStartMs : 0L;
                // Clamped to 0 to 2 s, so one late fix adds at most 2 * hz metres of creep.
                double dtSeconds = MathUtil.clampValue((gapMs) / 1000.0, 0.0, 2.0);
                if (hz >= 0.3) {
                    // Integrates raw speed into distance: hz 0.4 over 1 s adds 0.4 m, so about
                    // eight such frames reach the 3 m creep limit. Speeds between 0.2 and 0.3, or
                    // negative, change neither creep nor the still clock.
                    creepMeters += dtSeconds * hz;
                    stillSinceMs = 0L;
                } else if (0.0 <= hz && hz <= 0.2) {
                    // Start the clock on the first still frame; still after 10 s resets
                    // the creep accumulator.
                    if (stillSinceMs == 0L) stillSinceMs = trip.fixMs;
                    else if (trip.fixMs - stillSinceMs >= 10000L) creepMeters = 0.0;
                }

                ap = host.detourMonitor;
                // Far needs a raw fix over 75 m from the detour anchor while dwellThr is at most
                // 15; farTicks counts consecutive such frames.
                boolean far = (ap != null) && (dwellThr <= 15.0) && (GeoUtils.haversineMeters(ap, fix) > 75.0);
                farTicks = far ? farTicks + 1 : 0;

                boolean go = MotionDetector.tracker.segmentId && !MotionDetector.stillFlag && hz >= 0.3;
                // With requireGoEdge on, two consecutive go frames are needed; wasGo carries the
                // previous frame's value.
                boolean goEdge = go && (!host.requireGoEdge || wasGo);
                wasGo = go;

                String why = null;
                // Reasons are tried in priority order and only the first match is logged: go,
                // trend, imu, creep at 3 m, more than 3 fixes without raw speed, a gap over 5 s,
                // then two far frames.
                if (hz >= 1.2) why = "go";
                if (why == null && prevNonNull) why = "trend";
                if (why == null && goEdge) why = "imu";
                if (why == null && creepMeters >= 3.0) why = "creep";
                if (why == null && noFixTicks > 3) why = "nodop";
                if (why == null && gapMs > 5000L) why = "gap";
                if (why == null && farTicks >= 2) why = "far";
                if (why != null) {
                    armed = false;
                    // Disarming also clears the near-anchor count, so the gate must rebuild two
                    // frames before this path can run again.
                    accGate.badgeCount = 0;
                    a_2.e("stand69", MapUtils.mapOf(new KeyValue("on", Boolean.FALSE), new KeyValue("why", why), new KeyValue("raw", NavigationState.round2(hz)), new KeyValue("crept", NavigationState.round1(creepMeters))));
                }
            }
            // Stored only after the checks, so the next frame's trend and gap tests see this
            // frame.
            lastRaw = hz;
            lastFixMs = trip.fixMs;
            gapStartMs = trip.fixMs;
            // Arming below happens after this, so a frame that arms is let through only by the
            // near-anchor count.
            latched = armed;
        } else {
            latched = false;
        }

        // The first call counts too, since its step of -1 passes the 6 m test.
        if (rerouting && (step <= 6.0)) accGate.badgeCount = accGate.badgeCount + 1;
        else accGate.badgeCount = 0;

        // Without two near-anchor frames or a held latch the frame is not standing.
        if (!(accGate.badgeCount >= 2) && !latched) return false;

        // Arm on a near-zero raw speed with a good-accuracy fix.
        if (host.standFlags.enabled && !armed && (0.0 <= hz && hz <= 0.5) && host.fixAccuracy <= 8.0) {
            a_2.e("stand69", MapUtils.mapOf(new KeyValue("on", Boolean.TRUE), new KeyValue("acc", NavigationState.round1(host.fixAccuracy))));
            armed = true;
            // Arming resets the release signals so movement before arming cannot release the new
            // latch.
            creepMeters = 0.0; stillSinceMs = 0L; farTicks = 0; wasGo = false;
        }

        // A successful arrival dwell takes the frame and the stationary work below is skipped.
        if ((host.modeFlags.dwellArrive) && NavigationState.tryArrivalDwell(host, trip.stopRef, trip.position, trip.length, trip.endDist, trip.arrMs)) return false;

        // Offset from the scheduled start, in seconds.
        ScheduleTracker rt = host.schedule;
        NavigationState olc = rt.trip;
        Integer ew = olc.wrapperSpeed;
        Integer qb = olc.wrapperSpeedCopy;
        long lft = rt.startMillis;
        // First leg: ds is seconds since the scheduled start, kept within three hours; 90 s before
        // start gives qb -90 and ew 90, and after start ew becomes null.
        if (lft > 0L && !rt.scheduleStale && rt.staleChecked && olc.legIndex == 0) {
            long now3 = NavClock.now();
            int ds = (int) ((now3 - rt.startMillis) / 1000L);
            if (Math.abs(ds) <= 10800) {
                qb = ds;
                ew = ds < 0 ? -ds : null;
                // The offset is recorded only while the schedule was not inactive.
                if (!rt.wasInactive) {
                    rt.lastOffset = ds;
                }
            }
        } else if (lft > 0L && !rt.scheduleStale && rt.staleChecked && olc.legIndex > 0 && rt.lastPosition >= 0.0) {
            PiecewiseCurve pr = rt.profile;
            if (pr != null) {
                long now9 = NavClock.now();
                // Later legs compare elapsed time with the profile's expected time at the last
                // position: 600 s elapsed against 540 expected gives 60. Only qb changes; ew keeps
                // the trip's value.
                int fwd = (int) (((double) (now9 - rt.startMillis) / 1000.0) - pr.interpolate(rt.lastPosition));
                if (Math.abs(fwd) <= 10800) qb = fwd;
            }
        }

        // In queue mode after arrival the frozen offset replaces any computed one.
        if (rt.trip.queueMode && rt.trip.arrived) {
            Number frozen = rt.frozenOffset;
            if (frozen != null) {
                qb = frozen.intValue();
            }
        }

        AlertDispatcher z = host.alerts;
        NavigationState olb = z.state; AlertTracker laq = olb.alertTracker;
        // Departure speech needs an alert tracker, the depart flag, the first leg and no departure
        // hold.
        boolean j3 = laq != null && olb.departFlags.enabled && olb.legIndex == 0 && olb.departHold == null;
        if (j3) {
            ScheduleTracker pb = z.state.schedule;
            StopPlan as = pb.stopPlan;
            if (z.state.modeFlags.departLatch && as != null && as.passed) {
                laq.departAnnouncer.announced = true;
                laq.departAnnouncer.muted = true;
                laq.departAnnouncer.pending = null;
            } else {
                NavigationState pn8 = z.state;
                boolean c9;
                // c9 is true when the last fix came within 3.5 s or speech or the tracker's last
                // fix within 4 s; otherwise only a speaking announcer, read under its lock with
                // vxBusyHold, sets it.
                if (!((now - pn8.lastFixTime) > 3500L && (now - pn8.lastSpeechMs) >= 4000L && (now - laq.lastFixMs) >= 4000L)) {
                    c9 = true;
                } else if (pn8.modeFlags.vxBusyHold) {
                    c9 = false;
                    SpeechAnnouncer ri = z.state.audio.voice.announcer;
                    boolean vj5 = false;
                    synchronized(ri) { vj5 = ri.speaking; }
                    if (vj5)c9 = true;}
                else c9 = false;
                // Passes ew, the seconds left before the scheduled start or null.
                String dt6 = laq.departAnnouncer.nextAnnouncement(ew, z.state.isOnLine(), true, c9);
                if (dt6 != null) {
                    NavigationState oln = z.state;
                    a_2.e("vx", MapUtils.mapOf(new KeyValue("k", "depart"), new KeyValue("act", oln.queueMode ? "queued" : "said"), new KeyValue("in", ew), new KeyValue("text", dt6), new KeyValue("via", "stand")));
                    AlertDispatcher.speak(z, laq, dt6, 15000L, now, null, 48);
                }
            }
        }

        if (!host.arrived) {
            String sr = host.pendingStop;
            // A pending stop reason latches arrival once and is logged with it.
            if (sr != null) {
                host.arrived = true;
                a_2.e("arrive-latch", MapUtils.mapOf(new KeyValue("why", sr), new KeyValue("via", "stand")));
            }
        }

        // Re-assert the arrival state on every held fix.
        if (host.arrived) host.updateEta();
        // Distance left to the stop, floored at 0: 120 against 130 gives 0.
        double yzy = trip.stopRef.cum - host.stopCum;
        if (yzy < 0.0) yzy = 0.0; ArrivalTracker sb = host.arrivalTracker; sb.speakHeldArrival(gpsMoving, yzy);

        Integer eq = ew;
        // Speed is forced to zero and both offsets are published, first as fields and then through
        // the dispatched update.
        host.currentSpeedKmh = 0;
        host.wrapperSpeed = eq;

        Integer wi = qb;
        host.wrapperSpeedCopy = wi;

        host.dispatch(new PendingUpdate(host, wi, eq, 10));
        host.finished = false;
        Animator compassAnim = host.compassValue;
        Number compassReading;
        Double compass = null;
        // Compass is logged only when the animator exists and has a value, else null.
        if (compassAnim != null && (compassReading = compassAnim.currentValue()) != null) compass = NavigationState.round1(compassReading.doubleValue());
        Map map = MapUtils.mapOf(new KeyValue("lat", NavigationState.round6(p.lat)), new KeyValue("lng", NavigationState.round6(p.lng)), new KeyValue("spd", NavigationState.round2(gpsMoving)), new KeyValue("raw", NavigationState.round2(hz)), new KeyValue("acc", NavigationState.round1(v)), new KeyValue("chipAcc", NavigationState.round1(dwellThr)), new KeyValue("rs", NavigationState.round2(effectiveSpeed)), new KeyValue("ageMs", gapEnd), new KeyValue("rStep", NavigationState.round1(step)), new KeyValue("src", lat.label), new KeyValue("compass", compass), new KeyValue("head", NavigationState.round1(host.heading)));
        // Raw fix coordinates are added only when rawFix logging is on.
        Map rawMap = host.logFlags.rawFix ? MapUtils.mapOf(new KeyValue("rLat", NavigationState.round6(fix.lat)), new KeyValue("rLng", NavigationState.round6(fix.lng))) : EmptyMap.EMPTY;
        a_2.e("stationary", MapUtils.plus(map, rawMap));
        NavFrame nvs = (NavFrame) host.stateA.getValue();
        // A frame already at zero speed is left alone, so a held stop does not emit a copy on
        // every fix.
        if (nvs != null && nvs.speed != 0.0) {
           host.stateA.k(null, NavFrame.copyWith(nvs, 0.0, 0.0, SystemClock.elapsedRealtime(), 130551));
       }

        // Records the frame time as the last speed update.
        host.lastSpeedTime = now;

        return true;
    }
}
