package app.guidance;

import it.arriva.pilot.data.BusStep;
import it.arriva.pilot.data.RbArm;
import it.arriva.pilot.data.RouteCam;
import it.arriva.pilot.data.RouteHazard;
import it.arriva.pilot.nav.StopPressFix;

import java.util.Comparator;

import app.compare.DoubleCompare;

/** Compares several element types by their sort key; the element type is chosen by kind. */
public final class KeyComparator implements Comparator {

    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // The kind fixes which cast applies. Passing elements of another type throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return DoubleCompare.compare(((HzItem) a).hazard.getCum(), ((HzItem) b).hazard.getCum());
            case 1:
                return DoubleCompare.compare(((BusStep) a).getCum(), ((BusStep) b).getCum());
            case 2:
                return DoubleCompare.compare(((RouteCam) a).getS(), ((RouteCam) b).getS());
            case 3:
                return DoubleCompare.compare(((DevZone) a).startCum, ((DevZone) b).startCum);
            case 4:
                return DoubleCompare.compare(((GuideManeuver) a).position, ((GuideManeuver) b).position);
            // Kinds 4 and 5 order elements identically, by position.
            case 5:
                return DoubleCompare.compare(((GuideManeuver) a).position, ((GuideManeuver) b).position);
            case 6:
                return DoubleCompare.compare(((RbArm) a).getA(), ((RbArm) b).getA());
            case 7:
                return DoubleCompare.compare(((GlyphArm) a).weight, ((GlyphArm) b).weight);
            case 8:
                return DoubleCompare.compare(((Maneuver) a).cumulative, ((Maneuver) b).cumulative);
            case 9:
                return DoubleCompare.compare(((StopPressFix) a).h, ((StopPressFix) b).h);
            case 10:
                return DoubleCompare.compare(((Span) a).start, ((Span) b).start);
            case 11:
                return DoubleCompare.compare(((RouteHazard) a).getCum(), ((RouteHazard) b).getCum());
            // Any kind outside 0 to 11 compares SpeedLimit by from.
            default:
                return DoubleCompare.compare(((SpeedLimit) a).from, ((SpeedLimit) b).from);
        }
    }
}
