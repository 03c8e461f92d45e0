/*
 * One Function0 class serves as seven lazy getters for a NavService. index picks which static
 * NavService accessor invoke calls, and the chosen value is returned without change.
 */
package app.nav;

import kotlin.jvm.functions.Function0;
import it.arriva.pilot.location.NavService;

public final class NavServiceGetter
implements Function0 {
    public final int index;
    public final NavService service;

    public NavServiceGetter(NavService navService, int n) {
        this.index = n;
        this.service = navService;
    }

    @Override
    public final Object invoke() {
        // Mapping: 0 notificationManagerFor, 1 gnssDiagFor, 2 tapPiFor, 3 swipedPiFor, 4 endPiFor,
        // 5 fusedClientFor.
        switch (this.index) {
            case 0: {
                return NavService.notificationManagerFor(this.service);
            }
            case 3: {
                return NavService.swipedPiFor(this.service);
            }
            case 2: {
                return NavService.tapPiFor(this.service);
            }
            case 5: {
                return NavService.fusedClientFor(this.service);
            }
            case 1: {
                return NavService.gnssDiagFor(this.service);
            }
            case 4: {
                return NavService.endPiFor(this.service);
            }
        }
        // Any index outside 0 to 5, e.g. 6, falls through to locationManagerFor.
        return NavService.locationManagerFor(this.service);
    }
}
