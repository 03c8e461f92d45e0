/*
 * Watchdog that runs every 20 s while the service is driving and restarts location streams that
 * have gone quiet. For the fused client, a gap of more than 15 s since the last fix leads to
 * unsubscribe, resubscribe, a logged counter and lastFixMs reset to now. For GNSS, the allowed gap
 * grows with the count of empty periods before the listener is removed and subscribed again. The
 * result of that resubscribe decides whether GNSS stays on. It reads and writes the service's
 * fields directly, sharing them with the location callbacks.
 */
package app.nav;

import android.os.SystemClock;

import kotlin.ResultKt;
import it.arriva.pilot.location.NavService;
import kotlin.Pair;
import v8.x_2;

public final class GpsWatchdog implements Runnable {
    public final NavService service;

    public GpsWatchdog(NavService navService) {
        this.service = navService;
    }

    @Override
    public final void run() {
        NavService navService = this.service;
        // The repost at the end sits inside this branch, so once driving is false the next run
        // does not reschedule and the loop ends until the runnable is posted again.
        if(navService.driving) {
            long now = SystemClock.elapsedRealtime();
            // A lastFixMs of 0 skips the check before the first fix; e.g. lastFixMs 100000 and now
            // 116000 give a 16 s gap, over 15 s, so it resubscribes.
            if(navService.lastFixMs > 0L && now - navService.lastFixMs > 15_000L) {
                // A SecurityException from the client is swallowed here, leaving resubN and
                // lastFixMs unchanged, so the next tick tries again.
                try {
                    navService.getClient().removeLocationUpdates(navService.callback);
                    navService.getClient().requestLocationUpdates(navService.locReq(), navService.callback, navService.getMainLooper());
                    navService.resubN = navService.resubN + 1;
                    NavLog.logEvent("gps-resub", x_2.e0(new Pair[]{new Pair("cnt", navService.resubN), new Pair("gapS", (now - navService.lastFixMs) / 1000L)}), false);
                    // The next logged gap then counts from this resubscribe rather than from the
                    // last real fix.
                    navService.lastFixMs = now;
                }
                catch(SecurityException ignored) {
                }
            }
            if(navService.gnssOn && navService.lastGnssMs > 0L) {
                // e.g. gnssEmptyN 0 to 2 allows 15 s, 3 to 5 allows 60 s and 6 or more allows 120
                // s, so with 4 empty periods a gap of 70 s triggers a resubscribe.
                int emptyCount = navService.gnssEmptyN;
                // Back off the GNSS resubscribe interval after repeated empty periods.
                long threshold = emptyCount < 3 ? 15_000L : (emptyCount < 6 ? 60_000L : 120_000L);
                if(now - navService.lastGnssMs > threshold) {
                    try {
                        // A failed removal is wrapped by ResultKt.createFailure and the result is
                        // discarded, so resubscribing goes ahead anyway.
                        navService.getLm().removeUpdates(navService.gnssListener);
                    }
                    catch(Throwable throwable) {
                        ResultKt.createFailure(throwable);
                    }
                    String error = navService.gnssSubscribe();
                    // A non-null error string turns gnssOn off, which skips this whole GNSS branch
                    // on later ticks until something sets it again.
                    navService.gnssOn = error == null;
                    navService.gnssResubN = navService.gnssResubN + 1;
                    // Nothing in this method lowers gnssEmptyN, so from here the back-off only
                    // grows.
                    navService.gnssEmptyN = navService.gnssEmptyN + 1;
                    NavLog.logEvent("gnss-resub", x_2.e0(new Pair[]{new Pair("cnt", navService.gnssResubN), new Pair("gapS", (now - navService.lastGnssMs) / 1000L), new Pair("err", error), new Pair("empty", navService.gnssEmptyN)}), false);
                    navService.lastGnssMs = now;
                }
            }
            // Reposts itself on the service's handler 20 s from now.
            navService.wdHandler.postDelayed(this, 20_000L);
        }
    }
}
