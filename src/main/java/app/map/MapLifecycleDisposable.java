package app.map;

import android.content.Context;

/**
 * On dispose, the map lifecycle observer is removed. The receiver is unregistered only when
 * $enabled is set, so that flag must match whether it was registered.
 */
public final class MapLifecycleDisposable implements b1.e0_2 {
    public final j.s_2 $receiver;
    public final androidx.lifecycle.v_2 $lifecycle;
    public final com.mapbox.maps.plugin.lifecycle.a_2 $observer;
    public final Context $context;
    public final boolean $enabled;

    public MapLifecycleDisposable(androidx.lifecycle.v_2 lifecycleOwner, com.mapbox.maps.plugin.lifecycle.a_2 observer, boolean z, b1.f0_2 scope, Context context, j.s_2 receiver) {
        this.$lifecycle = lifecycleOwner;
        this.$observer = observer;
        this.$enabled = z;
        this.$context = context;
        this.$receiver = receiver;
    }

    @Override
    public final void a() {
        this.$lifecycle.getLifecycle().b(this.$observer);
        if (this.$enabled) {
            try {
                this.$context.unregisterReceiver(this.$receiver);
            } catch (Throwable th) {
                t6.j0_2.l(th);
            }
        }
    }
}
