/*
 * Undoes a map screen's lifecycle setup when its Compose effect leaves composition. dispose always
 * removes the observer from the owner's lifecycle, and it unregisters the broadcast receiver from
 * the context only when $enabled is true.
 */
package app.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class MapLifecycleDisposable implements DisposableEffectResult {
    public final BroadcastReceiver $receiver;
    public final LifecycleOwner $lifecycle;
    public final LifecycleObserver $observer;
    public final Context $context;
    public final boolean $enabled;

    /**
     * The DisposableEffectScope argument is accepted but never stored.
     */
    public MapLifecycleDisposable(LifecycleOwner lifecycleOwner, LifecycleObserver observer, boolean z, DisposableEffectScope scope, Context context, BroadcastReceiver receiver) {
        this.$lifecycle = lifecycleOwner;
        this.$observer = observer;
        this.$enabled = z;
        this.$context = context;
        this.$receiver = receiver;
    }

    @Override
    public final void dispose() {
        this.$lifecycle.getLifecycle().removeObserver(this.$observer);
        if (this.$enabled) {
            try {
                // Android's unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered. Any Throwable here is wrapped by createFailure, and the
                // result is discarded, so dispose does not rethrow it.
                this.$context.unregisterReceiver(this.$receiver);
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
        }
    }
}
