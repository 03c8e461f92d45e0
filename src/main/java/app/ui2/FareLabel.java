package app.ui2;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import app.anim.Spec;
import app.drive.MapUiState;
import app.geometry.PackedOffset;
import app.specs.DefaultSpecs;
import app.text.StringUtils;

/**
 * Derived-state lambda: kind 0 yields a boolean, and the other kinds copy a PackedOffset out of
 * the state.
 */
public final class FareLabel implements Function0 {
    public final int kind;
    public final State state;

    public FareLabel(State state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        State state = this.state;
        switch (i) {
            case 0:
                // True when the search text is non-blank or the result list is non-empty. The
                // state is read separately for each test.
                return ComposerKt.boxBoolean(!StringUtils.isBlank(((MapUiState) state.getValue()).search.text) || !((MapUiState) state.getValue()).search.items.isEmpty());
            case 1:
                // Wraps the same packed long in a new PackedOffset. The default branch returns the
                // identical value.
                return new PackedOffset(((PackedOffset) state.getValue()).packedValue);
            default: {
                Spec spec = DefaultSpecs.DEFAULT;
                return new PackedOffset(((PackedOffset) state.getValue()).packedValue);
            }
        }
    }
}
