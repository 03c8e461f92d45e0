/*
 * Turns device events (screen, power, doze, network class, memory trims, thermal status and
 * display mode) into records on an EventRecorder. startMonitoring registers a broadcast receiver,
 * a default-network callback, component callbacks, a thermal listener and a display listener, then
 * writes the current value of each state so the streams start from a known baseline.
 * stopMonitoring unregisters them, and the registered flag makes both calls no-ops when repeated.
 * Life events go through recorder.writeLife. Display rows are built as JSON, enqueued directly,
 * and also update the recorder's stats refresh rate.
 */
package app.netlog

import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.view.Display
import kotlin.math.abs

/**
 * The broadcast receivers and callbacks that fill an [EventRecorder]'s `life` and `disp` streams.
 */
class DeviceStateMonitor(private val context: Context, internal val recorder: EventRecorder) {

    /**
     * Guards start and stop, so repeated calls neither register twice nor unregister what was
     * never registered.
     */
    private var registered = false

    // Last emitted display mode and refresh rate; a `changed` report with both unchanged is dropped.
    private var lastModeId: Int = -1
    private var lastRefreshRate: Double = -1.0

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val sub = when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> "screen-on"
                Intent.ACTION_SCREEN_OFF -> "screen-off"
                Intent.ACTION_POWER_CONNECTED -> "charging"
                Intent.ACTION_POWER_DISCONNECTED -> "unplugged"
                // The broadcast carries no doze state, so PowerManager is asked at receive time.
                PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED -> if (pm().isDeviceIdleMode) "doze-on" else "doze-off"
                else -> return
            }
            // Only power events carry a battery level; at level 45 of scale 100, "charging" is
            // written with 45.0, and every other event gets NaN.
            val battery = if (sub == "charging" || sub == "unplugged") readBatteryLevel() else Double.NaN
            recorder.writeLife(sub, battery)
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Capabilities may be null here, and reportNetwork then writes nothing.
            reportNetwork(connectivityManager().getNetworkCapabilities(network))
        }

        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            reportNetwork(caps)
        }

        override fun onLost(network: Network) {
            // Losing the default network records net-none; a later onAvailable writes the class
            // again because the state differs.
            setNetworkState("net-none")
        }
    }

    // Last network class written to the `life` stream; empty until the first one.
    private var networkState: String = ""

    private val componentCallback = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {}

        @Suppress("DEPRECATION")
        override fun onLowMemory() { recorder.writeLife("trim-pressure", Double.NaN) }

        // The raw level becomes part of the record name, so level 15 writes "trim-15".
        override fun onTrimMemory(level: Int) { recorder.writeLife("trim-$level", Double.NaN) }
    }

    // Thermal status listener (API 29+).
    private val thermalListener: ThermalListener? =
        if (Build.VERSION.SDK_INT >= 29) ThermalListener(this) else null

    private val displayListener = DisplayListener(this)

    /** Battery level in percent from the sticky battery broadcast, or NaN if unknown. */
    fun readBatteryLevel(): Double {
        val batteryStatus: Intent =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return Double.NaN
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Level 3 of scale 5 gives 60.0, and a missing level (-1) gives NaN.
        return if (level < 0) Double.NaN else (level * 100.0) / scale
    }

    /** Emits a `disp` row with mode, refresh rate and physical size. A `changed` report
     *  whose mode and refresh rate both match the last emitted ones is dropped. */
    fun reportDisplay(reason: String) {
        // When the display can't be obtained, no row is written and the dedupe values stay as they
        // were.
        val d = kotlin.runCatching {
            (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)
        }.getOrNull() ?: return
        val rr = d.refreshRate.toDouble()
        val mode = d.mode
        val modeId = mode?.modeId ?: -1
        // Only "changed" reports are deduplicated, with a 0.05 tolerance: 60.0 after 60.03 on the
        // same mode is dropped, while 90.0 after 60.0 is emitted. Every other reason always emits
        // and reseeds both values.
        if (reason == "changed" && modeId == lastModeId && abs(rr - lastRefreshRate) < 0.05) return
        lastModeId = modeId; lastRefreshRate = rr
        // Without a display mode, the size falls back to the resource display metrics in pixels.
        val width = mode?.physicalWidth ?: context.resources.displayMetrics.widthPixels
        val height = mode?.physicalHeight ?: context.resources.displayMetrics.heightPixels
        val builder = StringBuilder(110)
        builder.append("{\"k\":\"disp\",\"t\":")
        Json.appendNumber(builder, recorder.clock(), 3)
        builder.append(",\"rr\":")
        Json.appendNumber(builder, rr, 1)
        builder.append(",\"modeId\":")
        builder.append(modeId)
        builder.append(",\"w\":")
        builder.append(width)
        builder.append(",\"h\":")
        builder.append(height)
        builder.append(",\"why\":")
        Json.appendString(builder, reason)
        builder.append('}')
        val stats = recorder.stats
        synchronized(stats) {
            // Readings of 1.0 or less leave the stored rate alone; the write holds the stats lock.
            if (rr > 1.0) stats.refreshRate = rr
        }
        recorder.queue.enqueue(TextRecord("disp", builder.toString()))
    }

    /** Writes a `thermal` life record carrying the new thermal status number (for ThermalListener, which can't reach [recorder]). */
    fun reportThermal(status: Int) {
        recorder.writeLife("thermal", status.toDouble())
    }

    /** Writes a network `life` record when the network class changes. */
    @Synchronized
    fun setNetworkState(state: String) {
        // Repeated callbacks for the same class are dropped, so the life stream gets only
        // transitions.
        if (state == networkState) return
        networkState = state
        recorder.writeLife(state, Double.NaN)
    }

    fun connectivityManager(): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun pm(): PowerManager =
        context.getSystemService(Context.POWER_SERVICE) as PowerManager

    /** Wi-Fi and Ethernet count as `net-wifi`, everything else as `net-cell`. */
    fun reportNetwork(caps: NetworkCapabilities?) {
        if (caps == null) return
        // Any capabilities without a Wi-Fi or Ethernet transport count as cellular, including
        // transports other than cellular.
        setNetworkState(
            if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) "net-cell" else "net-wifi"
        )
    }

    /** Registers everything and writes the initial device state. */
    fun startMonitoring() {
        if (registered) return
        registered = true
        // Each registration is wrapped on its own, so one that throws doesn't stop the others or
        // the baseline writes.
        kotlin.runCatching {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON); addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_POWER_CONNECTED); addAction(Intent.ACTION_POWER_DISCONNECTED)
                addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
            }
            // On API 33 and later the receiver is registered as not exported.
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else context.registerReceiver(screenReceiver, filter)
        }
        kotlin.runCatching {
            connectivityManager().registerDefaultNetworkCallback(networkCallback)
        }
        kotlin.runCatching { context.registerComponentCallbacks(componentCallback) }
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= 29) pm().addThermalStatusListener(thermalListener!!)
        }
        kotlin.runCatching {
            (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                .registerDisplayListener(displayListener, null)
        }
        // Baseline writes follow in a fixed order: screen, power, doze, network, thermal, display.
        kotlin.runCatching { recorder.writeLife(if (pm().isInteractive) "screen-on" else "screen-off", Double.NaN) }
        kotlin.runCatching {
            val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // A missing sticky broadcast or a plugged value of 0 counts as unplugged.
            recorder.writeLife(if (batteryStatus == null || batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) "unplugged" else "charging", readBatteryLevel())
        }
        kotlin.runCatching { recorder.writeLife(if (pm().isDeviceIdleMode) "doze-on" else "doze-off", Double.NaN) }
        kotlin.runCatching {
            // Holding the monitor's lock keeps a network callback from interleaving with this
            // check, so net-none is written only when no class was set.
            synchronized(this@DeviceStateMonitor) {
                reportNetwork(connectivityManager().getNetworkCapabilities(connectivityManager().activeNetwork))
                if (networkState.isEmpty()) setNetworkState("net-none")
            }
        }
        kotlin.runCatching {
            // Writes the thermal baseline, only on API 29 and later, where the status can be read.
            if (Build.VERSION.SDK_INT >= 29) recorder.writeLife("thermal", pm().currentThermalStatus.toDouble())
        }
        // `start` always emits and seeds the dedupe.
        reportDisplay("start")
    }

    fun stopMonitoring() {
        if (!registered) return
        registered = false
        // Each unregister is wrapped because it throws when the matching registration had failed.
        kotlin.runCatching { context.unregisterReceiver(screenReceiver) }
        kotlin.runCatching { connectivityManager().unregisterNetworkCallback(networkCallback) }
        kotlin.runCatching { context.unregisterComponentCallbacks(componentCallback) }
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= 29) pm().removeThermalStatusListener(thermalListener!!)
        }
        kotlin.runCatching {
            (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(displayListener)
        }
    }
}
