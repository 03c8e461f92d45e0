package app.ui2;

import app.anim.CubicEasing;

public abstract class Colors {
    /**
     * Both easings use the same control points, (0.2, 0, 0, 1).
     */
    public static final CubicEasing primary = new CubicEasing(0.2f, 0.0f, 0.0f, 1.0f);
    public static final CubicEasing secondary = new CubicEasing(0.2f, 0.0f, 0.0f, 1.0f);
}
