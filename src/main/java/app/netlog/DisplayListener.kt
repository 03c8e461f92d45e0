package app.netlog

import android.hardware.display.DisplayManager
import android.view.Display

/**
 * Reports changes of the built-in display (mode, refresh rate) as `disp` records; other
 * displays coming and going are not the drive's concern.
 */
class DisplayListener(private val monitor: DeviceStateMonitor) : DisplayManager.DisplayListener {
    override fun onDisplayChanged(displayId: Int) {
        if (displayId == Display.DEFAULT_DISPLAY) monitor.reportDisplay("changed")
    }

    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}
}
