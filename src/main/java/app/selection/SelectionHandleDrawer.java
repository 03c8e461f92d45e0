/*
 * Semantics lambda that tags a node with SelectionHandleInfo. It reads the handle position once
 * per call, so the stored position and the visible flag always agree.
 */
package app.selection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.pages.HandleType;
import app.semantics.SemanticsScope;

public final class SelectionHandleDrawer implements Function1 {
    public final HandlePositionSource positionSource;
    public final boolean isStart;
    public final boolean isLeft;

    public SelectionHandleDrawer(HandlePositionSource handlePositionSource, boolean z, boolean z2) {
        this.positionSource = handlePositionSource;
        this.isStart = z;
        this.isLeft = z2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        SemanticsScope applySemantics = (SemanticsScope) obj;
        long jCurrentPosition = this.positionSource.currentPosition();
        // The mask 9223372034707292159L equals 0x7fffffff7fffffffL and clears the sign bit of each
        // 32-bit half. As a result, visible is false for the sentinel with either sign.
        applySemantics.setProperty(SelectionHandleDefaults.tag, new SelectionHandleInfo(this.isStart ? HandleType.SelectionStart : HandleType.SelectionEnd, jCurrentPosition, this.isLeft ? HorizontalSide.Left : HorizontalSide.Right, (9223372034707292159L & jCurrentPosition) != 9205357640488583168L));
        return Unit.INSTANCE;
    }
}
