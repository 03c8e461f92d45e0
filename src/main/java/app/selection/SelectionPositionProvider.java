/*
 * Places a popup at a selection handle. Its position is the anchor's top-left, plus the rounded
 * handle position, plus an alignment offset the measurer derives from the popup size.
 */
package app.selection;

import app.helpers.OffsetRounding;
import app.metrics.IntBounds;
import app.metrics.IntOffsets;
import app.metrics.LayoutDirection;
import app.modifier.Measurer;
import app.popup.PopupPositionProvider;

public final class SelectionPositionProvider implements PopupPositionProvider {
    public final Measurer measurer;
    public final HandlePositionSource handlePosition;
    /**
     * The last position used. It starts at 0, so a handle that is unspecified on the first call
     * places the popup as if the handle sat at the anchor's top-left.
     */
    public long lastPosition = 0L;

    public SelectionPositionProvider(Measurer measurer, HandlePositionSource handlePositionSource) {
        this.measurer = measurer;
        this.handlePosition = handlePositionSource;
    }

    // Falls back to the last known position while the handle position is unspecified.
    @Override // app.popup.PopupPositionProvider
    public final long calculatePosition(IntBounds anchorBounds, long j, LayoutDirection layoutDirection, long j2) {
        long jCurrentPosition = this.handlePosition.currentPosition();
        if ((0x7fffffff7fffffffL & jCurrentPosition) == 9205357640488583168L) {
            jCurrentPosition = this.lastPosition;
        }
        // Stored on every call, so the fallback is the most recent specified position, or 0 before
        // any has been seen.
        this.lastPosition = jCurrentPosition;
        long jA = this.measurer.align(j2, 0L, layoutDirection);
        return IntOffsets.plus(IntOffsets.plus(anchorBounds.topLeft(), OffsetRounding.round(jCurrentPosition)), jA);
    }
}
