/*
 * Passes each Android thermal status change straight to the owning DeviceStateMonitor, with the
 * status code unchanged and no filtering.
 */
package app.netlog;

import android.os.PowerManager;

public final class ThermalListener implements PowerManager.OnThermalStatusChangedListener {
    public final DeviceStateMonitor owner;

    public ThermalListener(DeviceStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onThermalStatusChanged(int status) {
        owner.reportThermal(status);
    }
}
