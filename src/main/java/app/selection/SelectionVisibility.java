/*
 * Visibility callback for a selection handle. It reads the position source each time it is
 * invoked, so it follows the source live. Both kinds run the same test; SelectionHandleContent
 * makes kind 0 for an offset handle and kind 1 otherwise.
 */
package app.selection;
import kotlin.jvm.functions.Function0;


public final class SelectionVisibility implements Function0 {
    public final int kind;
    public final HandlePositionSource positionSource;

    public SelectionVisibility(HandlePositionSource handlePositionSource, int i) {
        this.kind = i;
        this.positionSource = handlePositionSource;
    }

    // True while the handle position is specified.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return (this.positionSource.currentPosition() & 0x7fffffff7fffffffL) != 9205357640488583168L;
            default:
                return (this.positionSource.currentPosition() & 0x7fffffff7fffffffL) != 9205357640488583168L;
        }
    }
}
