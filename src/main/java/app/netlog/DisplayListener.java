/*
 * Forwards display callbacks to the owning DeviceStateMonitor; additions and removals are ignored.
 */
package app.netlog;

import android.hardware.display.DisplayManager;

public final class DisplayListener implements DisplayManager.DisplayListener {
    public final DeviceStateMonitor owner;

    public DisplayListener(DeviceStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onDisplayAdded(int displayId) {}

    @Override
    public final void onDisplayChanged(int displayId) {
        // Only changes to display id 0 are reported, always with the fixed reason "changed".
        if (displayId == 0) owner.reportDisplay("changed");
    }

    @Override
    public final void onDisplayRemoved(int displayId) {}
}
