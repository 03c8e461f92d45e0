package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.foundation.pager.PagerState;
import kotlin.ranges.RangesKt;

/**
 * Zero-argument callback dispatched on kind. value is the int handed to a callback, the toggled
 * value or a page index. (The merged text-layout lineTop lambda of foundation's text selection is
 * dropped: README.)
 */
public final class ToggleAction implements Function0 {
    public final int kind;
    public final Object obj1;
    public final int value;

    public ToggleAction(int value, int kind, Object obj1) {
        this.kind = kind;
        this.obj1 = obj1;
        this.value = value;
    }

    /**
     * This constructor always builds kind 1, the toggle.
     */
    public ToggleAction(int value, MutableState mutableState) {
        this.kind = 1;
        this.value = value;
        this.obj1 = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.obj1;
        int i2 = this.value;
        switch (i) {
            case 0:
                ((Function1) obj).invoke(i2);
                return Unit.INSTANCE;
            case 1: {
                MutableState mutableState = (MutableState) obj;
                int current = ((Number) mutableState.getValue()).intValue();
                // Selecting the current value again clears it to -1. For example, current 3 and
                // value 3 gives -1, while current 3 and value 5 gives 5.
                mutableState.setValue(current == i2 ? -1 : i2);
                return Unit.INSTANCE;
            }
            default: {
                // Kind 2. Distance of this page from the current scroll position, clamped to [-1, 1].
                PagerState position = (PagerState) obj;
                float offset = position.getCurrentPage() - i2;
                // With current page 2, offset fraction 0.3 and page 1, the sum is 1.3, which is
                // clamped to 1.0.
                return RangesKt.coerceIn(position.getCurrentPageOffsetFraction() + offset, -1.0F, 1.0F);
            }
        }
    }
}
