package app.selection;

import app.semantics.SemanticsPropertyKey;

public abstract class SelectionHandleDefaults {
    public static final float handleRadius = 25;
    /**
     * The height equals the radius, 25.
     */
    public static final float handleHeight = handleRadius;
    public static final SemanticsPropertyKey tag = new SemanticsPropertyKey("SelectionHandleInfo");

    // Subtracts one from the y half of a packed (x, y) float pair.
    public static final long adjustOffset(long j) {
        float x = Float.intBitsToFloat((int) (j >> 32));
        // Example: (3, 5) becomes (3, 4); the bits of x pass through unchanged.
        float y = Float.intBitsToFloat((int) (j & 0xffffffffL)) - 1.0F;
        long xBits = Float.floatToRawIntBits(x);
        // y is masked to 32 bits so that its sign extension cannot overwrite the x half.
        return Float.floatToRawIntBits(y) & 0xffffffffL | xBits << 32;
    }
}
