package app.ui2;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.datastore.preferences.protobuf.h_2;
import app.layout.TextLayout;
import app.math.MathUtils;
import app.pager.Pager;
import app.pager.ScrollPosition;

/**
 * Zero-argument callback dispatched on kind. value is the int handed to a callback, the toggled
 * value, a page index or a line index.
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
            case 2: {
                // Distance of this page from the current scroll position, clamped to [-1, 1].
                ScrollPosition position = ((Pager) obj).scrollPosition;
                float offset = ((MutableIntState) position.currentPage).getIntValue() - i2;
                // With current page 2, offset fraction 0.3 and page 1, the sum is 1.3, which is
                // clamped to 1.0.
                return MathUtils.coerceIn(((MutableFloatState) position.pageOffsetFraction).getFloatValue() + offset, -1.0F, 1.0F);
            }
            default:
                // Returns the top of line value from the text layout held in obj.
                return ((TextLayout) ((h_2) obj).e).lines.lineTop(i2);
        }
    }
}
