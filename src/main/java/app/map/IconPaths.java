/*
 * Keeps icons that are built on the first getValue of their Lazy and reused afterwards, plus a
 * helper that writes a circle as SVG path text for the list icon's dots.
 */
package app.map;

import app.session.ApproachTracker;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class IconPaths {
    public static final Lazy guideIcon = LazyKt.lazy(new ApproachTracker(29));
    public static final Lazy flagIcon = LazyKt.lazy(new ApproachTracker(28));
    /**
     * IconSupplier kinds 0, 1 and 2 build the volume-on, volume-off and list vectors.
     */
    public static final Lazy volumeOnIcon = LazyKt.lazy(new IconSupplier(0));
    public static final Lazy volumeOffIcon = LazyKt.lazy(new IconSupplier(1));
    public static final Lazy listIcon = LazyKt.lazy(new IconSupplier(2));

    // SVG path data for a circle of radius r centred at (x, y), drawn as two arcs.
    public static String circlePath(float x, float y, float r) {
        StringBuilder sb2 = new StringBuilder("M");
        // Starts at the circle's left edge; x=5, y=6, r=2 gives "M3.0,6.0 a2.0,2.0 0 1,0 4.0,0
        // a2.0,2.0 0 1,0 -4.0,0 Z".
        float left = x - r;
        sb2.append(left);
        sb2.append(",");
        sb2.append(y);
        sb2.append(" a");
        sb2.append(r);
        sb2.append(",");
        sb2.append(r);
        sb2.append(" ");
        sb2.append("0 1,0 ");
        sb2.append(2 * r);
        sb2.append(",0");
        sb2.append(" a");
        sb2.append(r);
        sb2.append(",");
        sb2.append(r);
        sb2.append(" ");
        sb2.append("0 1,0 ");
        sb2.append(-2 * r);
        sb2.append(",0");
        sb2.append(" Z");
        return sb2.toString();
    }
}
