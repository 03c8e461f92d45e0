package app.ui2;

/**
 * dispose() has an empty body, so calling it never changes any state.
 */
public final class EmptyRememberObserver implements androidx.compose.runtime.DisposableEffectResult {


    public EmptyRememberObserver() {
    }


    @Override
    public final void dispose() {
    }

}
