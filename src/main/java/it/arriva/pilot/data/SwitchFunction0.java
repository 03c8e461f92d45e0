/*
 * An instance's kind, fixed at construction, selects one static serializer factory on a data
 * class, and invoke calls that factory on every call; any caching is left to the factory. Several
 * kinds read the same owner class: 4 to 7 use BusRoute, 10 to 16 use Deviazione, and 24 to 27 use
 * RouteData. Because the cases are plain ints, renumbering a case changes which serializer
 * existing instances return.
 */
package it.arriva.pilot.data;
import kotlin.jvm.functions.Function0;


// Lazily supplies serializers, chosen by kind.
public final class SwitchFunction0 implements Function0 {
    public final int kind;

    public SwitchFunction0(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Each case returns the factory's result as a plain Object, so the caller must cast it to
        // the serializer type it expects.
        switch (this.kind) {
            case 0:
                return CodiciFile.createVociSerializer();
            case 1:
                return SegT._childSerializers$cp();
            case 2:
                return AppVersion.stringListSerializer();
            case 3:
                return BusDetour.stringListSerializer();
            case 4:
                return BusRoute.pathSerializer();
            case 5:
                return BusRoute.stepsSerializer();
            case 6:
                return BusRoute.detoursSerializer();
            case 7:
                return BusRoute.warningsSerializer();
            case 8:
                return BusStep._childSerializers$cp();
            case 9:
                return DevGeoResponse.createSostitutiveSerializer();
            case 10:
                return Deviazione.stringListSerializer();
            case 11:
                return Deviazione.secondStringListSerializer();
            case 12:
                return Deviazione.thirdStringListSerializer();
            case 13:
                return Deviazione.intListSerializer();
            case 14:
                return Deviazione.secondIntListSerializer();
            case 15:
                return Deviazione.devPointListSerializer();
            case 16:
                return Deviazione.fourthStringListSerializer();
            case 17:
                return GeocodeResponse.placesSerializer();
            case 18:
                return HistDay.runsSerializer();
            case 19:
                return HistDayRun._childSerializers$cp();
            case 20:
                return HistList._childSerializers$cp();
            case 21:
                return LaneInfo.listSerializer();
            case 22:
                return OfflineManifest.linesSerializer();
            case 23:
                return RbInfo.armsSerializer();
            case 24:
                return RouteData.listOfDoubleListSerializer();
            case 25:
                return RouteData.stopListSerializer();
            case 26:
                return RouteData.nullableIntListSerializer();
            case 27:
                return RouteData.doubleListSerializer();
            case 28:
                return RouteManeuver.lanesSerializer();
            // Kind 29 and every unmatched value, negatives included, land here, so no kind is ever
            // rejected.
            default:
                return RunsResponse.runsSerializer();
        }
    }
}
