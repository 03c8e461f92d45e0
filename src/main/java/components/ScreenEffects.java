package components;

import androidx.compose.runtime.Composer;

/** The route screen's effects on opening, called the way compiled callers call composables. */
public final class ScreenEffects {
    private ScreenEffects() {}

    public static void Setup(Composer composer, int changed) {
        ScreenEffectsContentKt.RouteScreenSetup(composer, changed);
    }
}
