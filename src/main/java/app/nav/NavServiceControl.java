/*
 * Adds one to the service's generation counter before asking the system to stop NavService, so the
 * new generation is already set when the stop request goes out.
 */
package app.nav;

import android.app.Application;
import android.content.Intent;

import it.arriva.pilot.location.NavService;

public final class NavServiceControl {
    public static void stop(Application application) {
        NavService.Companion.setGen(NavService.Companion.getGen() + 1L);
        application.stopService(new Intent(application, NavService.class));
    }
}
