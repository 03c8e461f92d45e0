/*
 * Two easing constants built from the same four control points (0.2, 0, 0, 1).
 */
package app.ui2;

import androidx.compose.animation.core.CubicBezierEasing;

public abstract class Colors {
    public static final CubicBezierEasing primary = new CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f);
    public static final CubicBezierEasing secondary = new CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f);
}
