/*
 * Tracks per-camera state for a fixed list of route cameras and turns a camera index into a
 * CameraAlert, adding it to a result list created on first use.
 */
package app.guidance;

import it.arriva.pilot.data.RouteCam;
import app.collections.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RouteCamTracker {

    public static final CamFinder Companion = new CamFinder();
    public static final Set camTypes = ArrayUtil.setOf(new String[]{"redlight", "speed", "section"});
    public final List<RouteCam> cams;
    public final int size;
    public final byte[] states;
    public final String[] types;
    public String fallbackType;
    public int cursor;
    public Chip state;

    /** The companion's filterCameras, as Kotlin callers name it on the class. */
    public static List<RouteCam> filterCameras(List<RouteCam> cams, double afterKm) {
        return Companion.filterCameras(cams, afterKm);
    }

    public RouteCamTracker(List<RouteCam> cams) {
        this.cams = cams;
        this.size = cams.size();
        // states and types are sized once from the list, so indexes must stay below size even if
        // the list later grows.
        this.states = new byte[this.size];
        this.types = new String[this.size];
    }

    public final ArrayList<CameraAlert> collectAlert(ArrayList<CameraAlert> result, int type, double remainingM) {
        // Marks the camera with state 2 before building its alert; the alert type falls back from
        // types[type] to fallbackType, then to late.
        this.states[type] = 2;
        String typeStr = this.types[type];
        if (typeStr == null) {
            typeStr = this.fallbackType;
            if (typeStr == null) typeStr = "late";
        }
        if (result == null) result = new ArrayList<>(2);
        result.add(new CameraAlert((RouteCam) this.cams.get(type), remainingM, false, typeStr));
        return result;
    }
}
