/*
 * Orders objects of one element type by a double key, with kind, fixed at construction, choosing
 * the type and the key getter. Each instance serves one element type; elements of another type
 * make the cast fail with ClassCastException.
 */
package app.guidance;

import it.arriva.pilot.data.BusStep;
import it.arriva.pilot.data.RbArm;
import it.arriva.pilot.data.RouteCam;
import it.arriva.pilot.data.RouteHazard;
import it.arriva.pilot.nav.StopPressFix;

import java.util.Comparator;

/** Compares several element types by their sort key; the element type is chosen by kind. */
public final class KeyComparator implements Comparator {

    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Every branch uses Double.compare, so NaN keys sort after all others and -0.0 sorts
        // before 0.0.
        switch (this.kind) {
            case 0:
                return Double.compare(((HzItem) a).getH().getCum(), ((HzItem) b).getH().getCum());
            case 1:
                return Double.compare(((BusStep) a).getCum(), ((BusStep) b).getCum());
            case 2:
                return Double.compare(((RouteCam) a).getS(), ((RouteCam) b).getS());
            case 3:
                return Double.compare(((DevZone) a).getStartCum(), ((DevZone) b).getStartCum());
            case 4:
                // Kinds 4 and 5 compare the same way, by position.
                return Double.compare(((GuideManeuver) a).getPosition(), ((GuideManeuver) b).getPosition());
            case 5:
                return Double.compare(((GuideManeuver) a).getPosition(), ((GuideManeuver) b).getPosition());
            case 6:
                return Double.compare(((RbArm) a).getA(), ((RbArm) b).getA());
            case 7:
                return Double.compare(((GlyphArm) a).getA(), ((GlyphArm) b).getA());
            case 8:
                return Double.compare(((Maneuver) a).getCum(), ((Maneuver) b).getCum());
            case 9:
                return Double.compare(((StopPressFix) a).getTs(), ((StopPressFix) b).getTs());
            case 10:
                return Double.compare(((Span) a).start, ((Span) b).start);
            case 11:
                return Double.compare(((RouteHazard) a).getCum(), ((RouteHazard) b).getCum());
            // Any kind not matched above, including negatives and values over 11, compares
            // SpeedLimit objects by from.
            default:
                return Double.compare(((SpeedLimit) a).from, ((SpeedLimit) b).from);
        }
    }
}
