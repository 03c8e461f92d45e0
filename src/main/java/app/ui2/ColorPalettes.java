/*
 * Holds three cubic-Bezier easing curves and factory methods that turn two of them into zero-delay
 * TweenSpecs of a given length in milliseconds.
 */
package app.ui2;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.TweenSpec;

public final class ColorPalettes {
    public static final CubicBezierEasing primaryColor = new CubicBezierEasing(0.05F, 0.7F, 0.1F, 1.0F);
    public static final CubicBezierEasing secondaryColor = new CubicBezierEasing(0.3F, 0.0F, 0.8F, 0.15F);
    public static final CubicBezierEasing accentColor = new CubicBezierEasing(0.2F, 0.0F, 0.0F, 1.0F);

    /**
     * A tween of that many milliseconds, without delay, eased by primaryColor.
     */
    public static TweenSpec primaryTextStyle(int i) {
        return AnimationSpecKt.tween(i, 0, primaryColor);
    }

    public static TweenSpec regularPrimaryTextStyle() {
        // A primaryColor tween fixed at 400 ms.
        return primaryTextStyle(400);
    }

    /**
     * Tweens eased by secondaryColor, whose control points (0.3, 0.0) and (0.8, 0.15) keep the
     * output low until late in the duration. lightSecondaryTextStyle fixes the length at 200 ms.
     */
    public static TweenSpec secondaryTextStyle(int i) {
        return AnimationSpecKt.tween(i, 0, secondaryColor);
    }

    public static TweenSpec lightSecondaryTextStyle() {
        return secondaryTextStyle(200);
    }
}
