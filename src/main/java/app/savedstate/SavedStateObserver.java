/*
 * Ties result delivery for one key to a lifecycle. On ON_START it registers the restorer and
 * callback under the key, then delivers a value waiting for that key and any parcelled saved
 * state, removing each so it is delivered only once. ON_STOP drops the pending registration, and
 * ON_DESTROY unregisters the key from the registry.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.compose3.UiHelpersKt;
import contract.StateRestorer;

// Observer added to a LifecycleOwner's lifecycle.
public final class SavedStateObserver implements LifecycleEventObserver {
    public final GnssStats registry;
    public final String key;
    public final ResultCallback callback;
    public final StateRestorer restorer;

    public SavedStateObserver(GnssStats registry, String key, ResultCallback callback, StateRestorer restorer) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.restorer = restorer;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        GnssStats registry = this.registry;
        Map pending = registry.pending;
        Lifecycle.Event eventx = Lifecycle.Event.ON_START;
        String key = this.key;
        if (eventx == event) {
            Bundle unconsumed = registry.savedState;
            LinkedHashMap nextUp = registry.waiting;
            StateRestorer restorer;
            ResultCallback callback;
            // Registration comes before delivery, so each start after a stop re-registers the key
            // with a fresh JsonEvent.
            pending.put(key, new JsonEvent(restorer = this.restorer, callback = this.callback));
            if (nextUp.containsKey(key)) {
                Object pendingValue = nextUp.get(key);
                nextUp.remove(key);
                // The check is on the key, not the value, so a stored null is still delivered; the
                // entry is removed before the callback runs.
                callback.deliver(pendingValue);
            }
            // A saved bundle entry is passed through the restorer with its stored kind as the
            // version, then removed from the bundle so a later start does not replay it; it is
            // delivered after any waiting value.
            DownloadUtils restored = (DownloadUtils) UiHelpersKt.getParcelableCompat(key, unconsumed);
            if (restored != null) {
                unconsumed.remove(key);
                int version = restored.kind;
                callback.deliver(restorer.restore(restored.payload, version));
            }
        } else {
            if (Lifecycle.Event.ON_STOP == event) {
                pending.remove(key);
            } else if (Lifecycle.Event.ON_DESTROY == event) {
                registry.unregister(key);
            }
        }
    }
}
