/*
 * Cache-building lambda for a selection handle. It makes the handle image and a tinting color
 * filter, then returns a draw step that captures both, together with the visibility callback and
 * the start flag.
 */
package app.selection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.dispatch.ModifierCache;
import app.graphics.BlendColorFilter;
import app.graphics.HandleImage;
import app.handles.SelectionHandles;
import app.guidance.DispatchAction;

public final class SelectionLayerDrawer implements Function1 {
    public final long color;
    public final Function0 visible;
    public final boolean isStart;

    public SelectionLayerDrawer(long j, Function0 function0, boolean z) {
        this.color = j;
        this.visible = function0;
        this.isStart = z;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ModifierCache cacheModifier = (ModifierCache) obj;
        // The radius passed is half the float held in the high 32 bits of the draw size, so a high
        // half of 40 gives 20.
        HandleImage handleImage = SelectionHandles.createHandleImage(cacheModifier, Float.intBitsToFloat((int) (cacheModifier.drawContext.size() >> 32)) / 2.0F);
        BlendColorFilter colorFilter = new BlendColorFilter(5, this.color);
        return cacheModifier.onDraw(new DispatchAction(this.visible, this.isStart, handleImage, colorFilter, 1));
    }
}
