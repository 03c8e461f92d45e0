/*
 * Lifecycle observer that acts only on ON_RESUME and ignores every other event. On resume it sets
 * the Compose state to true when granted is set and notifications are blocked for the context, and
 * to false otherwise.
 */
package app.drive;

import androidx.compose.runtime.MutableState;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;


// Re-checks the permission on each resume.
public final class PermissionResumeObserver implements LifecycleEventObserver {
    public final boolean granted;
    public final Context context;
    public final MutableState state;

    public PermissionResumeObserver(boolean granted, Context context, MutableState state) {
        this.granted = granted;
        this.context = context;
        this.state = state;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Because && short-circuits, notificationsBlocked is called only when granted is true.
            Boolean value = this.granted && NavScreensKt.notificationsBlocked(this.context);
            this.state.setValue(value);
        }
    }
}
