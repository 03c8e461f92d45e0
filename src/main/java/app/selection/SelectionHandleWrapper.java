/*
 * Function2 that captures every argument of SelectionHandles.selectionHandle, including the
 * original changed flags. The same call can then be made again later from just a composer. The
 * integer passed to invoke is read and ignored, and the flags come from the captured value
 * instead.
 */
package app.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.handles.SelectionHandles;
import app.textlayout.TextDirection;

public final class SelectionHandleWrapper implements Function2 {
    public final HandlePositionSource positionSource;
    public final boolean isVisible;
    public final TextDirection layoutDirection;
    public final boolean isStart;
    public final long position;
    public final float alpha;
    public final Modifier modifier;
    public final int changed;

    public SelectionHandleWrapper(HandlePositionSource handlePositionSource, boolean z, TextDirection textDirection, boolean z2, long j, float f, Modifier modifier, int i) {
        this.positionSource = handlePositionSource;
        this.isVisible = z;
        this.layoutDirection = textDirection;
        this.isStart = z2;
        this.position = j;
        this.alpha = f;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set on the captured flags, and the result goes through updateChangedFlags
        // before the replayed call.
        int flags = ComposerKt.updateChangedFlags(this.changed | 1);
        SelectionHandles.selectionHandle(this.positionSource, this.isVisible, this.layoutDirection, this.isStart, this.position, this.alpha, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
