/*
 * Runs as the result of a Compose disposable effect. When the effect leaves composition, dispose
 * turns on light status bars for the stored controller.
 */
package app.ui2;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.compose.runtime.DisposableEffectResult;

/**
 * Dispose callback. Both variants give handle light status bars (dark icons), and a null handle
 * makes it a no-op.
 */
public final class CancelOnDispose implements DisposableEffectResult {
    public final int variant;
    public final WindowInsetsControllerCompat handle;

    public CancelOnDispose(WindowInsetsControllerCompat handle, int variant) {
        this.variant = variant;
        this.handle = handle;
    }

    @Override
    public final void dispose() {
        switch (this.variant) {
            case 0:
                {
                    WindowInsetsControllerCompat handle = this.handle;
                    if (handle != null) {
                        // No current value is read first, so the setter runs whenever the handle
                        // exists. After dispose the bars are on, whatever their earlier state.
                        handle.setAppearanceLightStatusBars(true);
                    }
                    return;
                }
            default:
                {
                    WindowInsetsControllerCompat handle = this.handle;
                    if (handle != null) {
                        handle.setAppearanceLightStatusBars(true);
                    }
                    return;
                }
        }
    }
}
