package app.ui2;

import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import app.drive.MapUiState;
import kotlin.text.StringsKt;

/**
 * Derived-state lambda: kind 0 yields a boolean. (The merged Offset-state lambdas of foundation's
 * selection magnifier, kinds 1-2, are dropped: README.)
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
        State state = this.state;
        // True when the search text is non-blank or the result list is non-empty. The
        // state is read separately for each test.
        return Boolean.valueOf(!StringsKt.isBlank(((MapUiState) state.getValue()).getHome().getQuery()) || !((MapUiState) state.getValue()).getHome().getPlaces().isEmpty());
    }
}
