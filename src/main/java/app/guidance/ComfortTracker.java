/*
 * Turns a stream of timed speed, course and position samples into comfort warnings and events.
 * updateWarnLevel derives a smoothed speed-change rate and a speed-scaled turn rate from
 * consecutive samples and passes them to updateBrake and updateCorner. Those two methods record
 * one event per episode at or above 1.5, taken at its peak. updateWarnLevel returns a level from 0
 * to 2 and holds it for two seconds before it may drop. summarize closes any open episode and
 * scores all recorded events. All state lives in the instance, so one tracker must be fed one
 * stream in time order.
 */
package app.guidance;

import app.math.MathUtil;
import java.util.ArrayList;

public final class ComfortTracker {
    public double prevCourse;
    public double prevHeading;
    public double prevSpeed;
    public long lastMs;
    public double brakePeak;
    public double brakeSpeed;
    public long brakeMs;
    public double brakeLat;
    public double brakeLng;
    public double cornerPeak;
    public double cornerSpeed;
    public long cornerMs;
    public double cornerLat;
    public double cornerLng;
    public double smoothedAccel;
    public double smoothedYaw;
    /**
     * Receives ComfortEvent objects from updateBrake and updateCorner; it is never cleared, so
     * summarize reports everything recorded since construction.
     */
    public final ArrayList events = new ArrayList();
    /**
     * Takes the values 0, 1 or 2; when the fresh level is lower, this value is kept until
     * warnUntilMs.
     */
    public int warnLevel;
    public long warnUntilMs;

    /**
     * NaN marks that there is no previous sample. Together with a lastMs of 0, this makes the
     * first updateWarnLevel call skip the rate calculation.
     */
    public ComfortTracker() {
        double nan = Double.NaN;
        this.prevSpeed = nan;
        this.prevCourse = nan;
        this.prevHeading = nan;
    }

    /**
     * d is the smoothed acceleration. A value at or below -1.5 opens or continues a braking
     * episode, which keeps its strongest deceleration along with the speed d2, time j and position
     * d3/d4 at that moment. The first value above -1.5 closes the episode as one event, rounded to
     * two decimals and marked harsh from 2.5. For example, -1.8, -2.7, -2.0 and then -1.0 emit one
     * harsh event of 2.7.
     */
    public final void updateBrake(double d, long j, double d2, double d3, double d4) {
        if (d <= -1.5d) {
            double d5 = -d;
            if (d5 > this.brakePeak) {
                this.brakePeak = d5;
                this.brakeSpeed = d2;
                this.brakeMs = j;
                this.brakeLat = d3;
                this.brakeLng = d4;
                return;
            }
            return;
        }
        if (this.brakePeak > 0.0d) {
            this.events.add(new ComfortEvent("brake", this.brakeSpeed, Math.round(this.brakePeak * 100) / 100.0d, this.brakePeak >= 2.5d, this.brakeMs, this.brakeLat, this.brakeLng));
            // Only the peak is zeroed; the next episode overwrites the old speed, time and
            // position on its first sample, because any new peak exceeds 0.
            this.brakePeak = 0.0d;
        }
    }

    /**
     * Same episode logic as updateBrake but on the magnitude of d, so turns in either direction
     * count and the stored peak is positive.
     */
    public final void updateCorner(double d, long j, double d2, double d3, double d4) {
        if (Math.abs(d) >= 1.5d) {
            if (Math.abs(d) > this.cornerPeak) {
                this.cornerPeak = Math.abs(d);
                this.cornerSpeed = d2;
                this.cornerMs = j;
                this.cornerLat = d3;
                this.cornerLng = d4;
                return;
            }
            return;
        }
        if (this.cornerPeak > 0.0d) {
            this.events.add(new ComfortEvent("corner", this.cornerSpeed, Math.round(this.cornerPeak * 100) / 100.0d, this.cornerPeak >= 2.5d, this.cornerMs, this.cornerLat, this.cornerLng));
            this.cornerPeak = 0.0d;
        }
    }

    public final int updateWarnLevel(long j, double d, double d2, double d3, double d4, double d5, double d6) {
        double d8;
        // Time since the previous call, in seconds; a lastMs of 0 means there was no previous call
        // and gives NaN, which fails the checks below.
        long j2 = this.lastMs;
        double d10 = j2 == 0 ? Double.NaN : (j - j2) / 1000.0d;
        // Rates are computed only for gaps over 0.2 s and up to 3 s, with finite current and
        // previous speeds; any other case resets both smoothed values to 0.
        if (Math.abs(d10) <= Double.MAX_VALUE && d10 > 0.2d && d10 <= 3.0d && Math.abs(d) <= Double.MAX_VALUE && Math.abs(this.prevSpeed) <= Double.MAX_VALUE) {
            // Speed change per second, forced to 0 when both speeds are below 1.5; for example, 10
            // to 8 over 1 s gives -2. This rate goes to j0_2.a together with the previous
            // smoothedAccel and 0.5.
            this.smoothedAccel = androidx.datastore.preferences.protobuf.j0_2.a(Math.max(d, this.prevSpeed) >= 1.5d ? (d - this.prevSpeed) / d10 : 0.0d, this.smoothedAccel, 0.5d, this.smoothedAccel);
            // Course is preferred. Heading is used only when course is missing and both speeds are
            // at least 4; otherwise the turn rate is 0.
            if (Math.abs(d2) <= Double.MAX_VALUE && Math.abs(this.prevCourse) <= Double.MAX_VALUE) {
                // The course change is wrapped into [-180, 180) before conversion, so a move from
                // 350 to 10 counts as +20 degrees.
                d8 = Math.toRadians((d2 - this.prevCourse + 540.0d) % 360.0d - 180.0d) / d10;
            } else if (Math.abs(d3) <= Double.MAX_VALUE && Math.abs(this.prevHeading) <= Double.MAX_VALUE && d >= 4.0d && this.prevSpeed >= 4.0d) {
                d8 = Math.toRadians((d3 - this.prevHeading + 540.0d) % 360.0d - 180.0d) / d10;
            } else {
                d8 = 0.0d;
            }
            // The turn rate in radians per second is multiplied by the mean of the two speeds, and
            // treated as 0 when that mean is below 1.5.
            double dA3 = (this.prevSpeed + d) / 2.0d;
            this.smoothedYaw = androidx.datastore.preferences.protobuf.j0_2.a(dA3 >= 1.5d ? d8 * dA3 : 0.0d, this.smoothedYaw, 0.5d, this.smoothedYaw);
        } else {
            this.smoothedAccel = 0.0d;
            this.smoothedYaw = 0.0d;
        }
        // These values are stored even after a rejected gap, so the next call measures from this
        // sample.
        this.lastMs = j;
        this.prevSpeed = d;
        this.prevCourse = d2;
        this.prevHeading = d3;
        // d4 is recorded as the event speed, and d5 and d6 as the event position.
        updateBrake(this.smoothedAccel, j, d4, d5, d6);
        updateCorner(this.smoothedYaw, j, d4, d5, d6);
        // Each axis maps to 2 at 2.5 or more, to 1 at 1.5 or more and to 0 otherwise; the larger
        // of the two wins.
        int iMax = Math.max(Math.abs(this.smoothedAccel) >= 2.5d ? 2 : Math.abs(this.smoothedAccel) >= 1.5d ? 1 : 0, Math.abs(this.smoothedYaw) >= 2.5d ? 2 : Math.abs(this.smoothedYaw) >= 1.5d ? 1 : 0);
        // An equal or higher level takes effect at once and moves the hold to 2000 ms ahead; a
        // lower level waits for the hold to expire. For example, level 2 at 1000 ms holds until
        // 3000 ms, so a 0 at 2000 ms still returns 2 and a 0 at 3000 ms returns 0.
        if (iMax >= this.warnLevel) {
            this.warnLevel = iMax;
            this.warnUntilMs = j + 2000;
        } else if (j >= this.warnUntilMs) {
            this.warnLevel = iMax;
            this.warnUntilMs = j + 2000;
        }
        return this.warnLevel;
    }

    public final ComfortSummary summarize(double totalKm) {
        // Passing 0 closes an open episode through the normal path, because 0 is above -1.5 and
        // below 1.5 in magnitude.
        if (this.brakePeak > 0.0d) {
            updateBrake(0.0d, this.lastMs, this.brakeSpeed, this.brakeLat, this.brakeLng);
        }
        if (this.cornerPeak > 0.0d) {
            updateCorner(0.0d, this.lastMs, this.cornerSpeed, this.cornerLat, this.cornerLng);
        }
        ArrayList arrayList = new ArrayList();
        for (Object next : this.events) {
            if (((ComfortEvent) next).kind.equals("brake")) {
                arrayList.add(next);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object next2 : this.events) {
            if (((ComfortEvent) next2).kind.equals("corner")) {
                arrayList2.add(next2);
            }
        }
        int i = 0;
        int i2 = 0;
        for (Object event : this.events) {
            if (((ComfortEvent) event).harsh && (i2 = i2 + 1) < 0) {
                MathUtil.throwIndexOverflow();
                throw null;
            }
        }
        // Each harsh event costs 4 points and every other event costs 1, clamped to 0..100; for
        // example, 2 harsh and 3 mild events give 89.
        int iClampInt = MathUtil.clampInt((100 - (i2 * 4)) - (this.events.size() - i2), 0, 100);
        ArrayList arrayList3 = new ArrayList();
        for (Object next3 : arrayList) {
            if (((ComfortEvent) next3).harsh) {
                arrayList3.add(next3);
            }
        }
        ArrayList arrayList4 = new ArrayList();
        for (Object next4 : arrayList2) {
            if (((ComfortEvent) next4).harsh) {
                arrayList4.add(next4);
            }
        }
        // Non-harsh brakes and corners are only counted, while the harsh ones are returned as
        // lists.
        int i3 = 0;
        for (Object brake : arrayList) {
            if (!((ComfortEvent) brake).harsh && (i3 = i3 + 1) < 0) {
                MathUtil.throwIndexOverflow();
                throw null;
            }
        }
        for (Object corner : arrayList2) {
            if (!((ComfortEvent) corner).harsh && (i = i + 1) < 0) {
                MathUtil.throwIndexOverflow();
                throw null;
            }
        }
        return new ComfortSummary(iClampInt, arrayList3, arrayList4, i3, i, totalKm);
    }
}
