/*
 * Shared constants for animating selection offsets: a NaN vector, a converter built from two
 * vector factories, and a small threshold offset wrapped for position conversion.
 */
package app.selection;

import app.animation.AnimationVector2;
import app.animation.AnimationVector2Factory;
import app.animation.OffsetConverter;
import app.animation.SelectionPositionConverter;
import app.geometry.PackedOffset;

public abstract class SelectionAnimationSpecs {
    public static final AnimationVector2 unspecifiedOffset = new AnimationVector2(Float.NaN, Float.NaN);
    public static final OffsetConverter offsetConverter = new OffsetConverter(new AnimationVector2Factory(13), new AnimationVector2Factory(14));
    // Packed offset with 0.01f in both halves.
    public static final long offsetVisibilityThreshold = (long) Float.floatToRawIntBits(0.01F) << 32 | Float.floatToRawIntBits(0.01F) & 0xffffffffL;
    public static final SelectionPositionConverter minPosition = new SelectionPositionConverter(new PackedOffset(offsetVisibilityThreshold));
}
