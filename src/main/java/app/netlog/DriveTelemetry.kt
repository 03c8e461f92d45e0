package app.netlog

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import app.engine.DarvaaCore
import app.guidance.FeatureConfig
import app.guidance.Flags
import app.guidance.TimestampHolder
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Drive-session telemetry. Holds the active [EventRecorder] together with the
 * [DeviceStateMonitor] and [SensorRecorder] that feed it.
 */
object DriveTelemetry {

    /** Root directory for session files: `filesDir/nl2`. */
    fun storageDir(context: Context): File = File(context.filesDir, "nl2")

    /**
     * Set true only after the recorder has opened and its monitor and sensor recorder have
     * started. Cleared first in stop.
     */
    @Volatile var active: Boolean = false
        private set

    /**
     * Volatile so that callers outside stateLock, such as setLifecycleState, see the current
     * session. It is replaced only under stateLock.
     */
    @Volatile var session: EventRecorder? = null
        private set

    // Application context of the last started session.
    private var appContext: Context? = null
    private var monitor: DeviceStateMonitor? = null
    private var uploader: SensorRecorder? = null

    // Last coarse lifecycle state; re-emitted as a `life` record when a new session starts.
    private var lastState: String = ""

    // Attached to every GPS fix; reset when a session starts.
    @Volatile private var batteryLevel: Int = -1

    // Attached to every GPS fix; reset when a session starts.
    @Volatile private var lastSample: Double = Double.NaN

    @Volatile private var lastNetwork: String? = null

    @Volatile private var paused: Boolean = false

    /**
     * Guards start, stopSafely and setEnabled, so session, monitor and uploader change together.
     */
    private val stateLock = Any()

    val ioExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory("fleet-nl2-io", 1))

    // Time of the last queued device-state refresh; Long.MIN_VALUE means never.
    private val refreshGate = TimestampHolder().apply { lastMs = Long.MIN_VALUE }

    // One worker with a one-slot queue; anything submitted beyond that is dropped. The flags
    // request runs here (TaskRunner kind 11).
    val executor = ThreadPoolExecutor(
        1, 1, 30L, TimeUnit.SECONDS, ArrayBlockingQueue<Runnable>(1),
        NamedThreadFactory("fleet-nl2-flags", 5), ThreadPoolExecutor.DiscardPolicy()
    )

    internal val onceFlag = AtomicBoolean(false)

    /**
     * Boot-relative milliseconds with a fraction. For example, 1_234_567_890 ns gives 1234.56789
     * ms. The count includes deep sleep.
     */
    private fun bootMs(): Double = SystemClock.elapsedRealtimeNanos() / 1e6

    /** Starts a new session, replacing any that is still open. Stops the session when navlog2 is off. */
    fun start(app: Application, info: SessionInfo) {
        // With the feature off, start ends any open session instead of leaving it running.
        if (!FeatureConfig.current.navlog2) { stopSafely("drive-end"); return }
        // Setup exceptions are swallowed, so start never throws to its caller.
        runCatching { synchronized(stateLock) {
            // The previous session's fields are cleared before they are overwritten below.
            stop("drive-end")          // idempotent: clear any session still open
            val ctx = app.applicationContext
            appContext = ctx
            val sensors = SensorRecorder.probe(ctx)
            val startBootMs = SystemClock.elapsedRealtimeNanos() / 1e6
            val now = System.currentTimeMillis()
            val metrics = ctx.resources.displayMetrics
            val learned = DarvaaCore.getLearnedValues()
            val tracker = DarvaaCore.tracker
            // Map plus replaces entries, so any stillBars or stillLearned key in info.extras is
            // overwritten.
            val extras = info.extras + ("stillBars" to learned) + ("stillLearned" to tracker.valid)
            // The seventh field is the wall-clock time of boot. For example, now 10_000_000 with
            // elapsedRealtime 3_600_000 gives 6_400_000.
            val header = SessionHeader(
                info.sessionId, info.mode, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.SDK_INT,
                startBootMs, now, now - SystemClock.elapsedRealtime(),
                FeatureConfig.versionName, FeatureConfig.versionCode, FeatureConfig.current.snapshot(),
                info.startMs, extras, info.profile, sensors.sensorList,
                if (sensors.uncalibrated) "uncal" else "cal",
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                if (FeatureConfig.current.extended) 1 else 0
            )
            val recorder = EventRecorder(storageDir(ctx), header, ::bootMs, sensors.gyroscope != null) {
                System.currentTimeMillis()
            }
            recorder.applySettings(info.settings)
            // State is published only if open succeeds. Otherwise the earlier stop has left
            // session null and active false.
            if (recorder.open()) {
                // Reset so that fixes in this session never carry the previous session's device
                // values.
                session = recorder; batteryLevel = -1; lastSample = Double.NaN
                recorder.writeLearn("start", tracker.valid, DarvaaCore.getLearnedValues())
                monitor = DeviceStateMonitor(ctx, recorder).apply { startMonitoring() }
                // Replays the last remembered UI state, so a session opened mid-flow still records
                // it.
                if (lastState.isNotEmpty()) recorder.writeLife(lastState, Double.NaN)
                uploader = SensorRecorder(ctx, recorder).apply { start() }
                active = true
                val dir = storageDir(ctx)
                // Storage work runs on the IO thread, outside the setup path. A rejected submit is
                // swallowed.
                runCatching { ioExecutor.execute { EventRecorder.onStorageReady(dir) } }
            }
        } }
    }

    /** No-op without an active session. */
    fun stopSafely(reason: String) {
        runCatching { synchronized(stateLock) { stop(reason) } }
    }

    /**
     * Expects stateLock to be held. Both start and stopSafely call it under the lock.
     */
    fun stop(reason: String) {
        val s = session ?: return
        // Fields are cleared before teardown, so concurrent readers see no session while the
        // recorders drain.
        active = false
        session = null
        val m = monitor; monitor = null
        val u = uploader; uploader = null
        m?.runCatching { stopMonitoring() }
        // The session is closed only after the sensor recorder has stopped.
        val ctx = appContext
        val end = { s.stop(reason, ctx) }
        if (u != null) u.stop(end) else end()
    }

    /** Queues a background device-state refresh, at most once a minute. */
    fun collect() {
        // Only appContext is checked, and stop never clears it, so refreshes keep running after a
        // session ends.
        val ctx = appContext ?: return
        if (!Flags.MINIMAL.enabled) return
        val now = SystemClock.elapsedRealtime()
        synchronized(refreshGate) {
            val last = refreshGate.lastMs
            // Compares elapsedRealtime, so wall-clock changes don't reopen the gate. The sentinel
            // check avoids overflow in now - Long.MIN_VALUE.
            if (last != Long.MIN_VALUE && now - last < 60_000L) return
            // Stamped before the work is queued, so a failed read still waits the full minute.
            refreshGate.lastMs = now
        }
        // The value lands in batteryLevel and is picked up by later fixes.
        runCatching { ioExecutor.execute { batteryLevel = readDeviceState(ctx).batteryPercent } }
    }

    /** Writes a GPS fix, with the current device values attached, into the recorder's queue. */
    fun writeFix(
        recorder: EventRecorder, location: Location, source: String, arrivalNanos: Long, tag: String,
        label: String, quality: Double, offset: Double, flagged: Boolean
    ) {
        // Arrival time falls back to now when arrivalNanos is zero or negative. Absent optional
        // fields become NaN, and label is cut to 24 characters.
        val fix = GpsFix(
            location.elapsedRealtimeNanos,
            if (arrivalNanos > 0L) arrivalNanos else SystemClock.elapsedRealtimeNanos(),
            location.time,
            source,
            location.provider ?: "",
            location.latitude,
            location.longitude,
            if (location.hasAccuracy()) location.accuracy.toDouble() else Double.NaN,
            quality,
            if (location.hasSpeed()) location.speed.toDouble() else Double.NaN,
            if (location.hasSpeedAccuracy()) location.speedAccuracyMetersPerSecond.toDouble() else Double.NaN,
            if (location.hasBearing()) location.bearing.toDouble() else Double.NaN,
            if (location.hasBearingAccuracy()) location.bearingAccuracyDegrees.toDouble() else Double.NaN,
            if (location.hasAltitude()) location.altitude else Double.NaN,
            if (location.hasVerticalAccuracy()) location.verticalAccuracyMeters.toDouble() else Double.NaN,
            batteryLevel,
            lastSample,
            offset,
            flagged,
            tag,
            label.take(24)
        )
        // Does not check active; the caller chooses the recorder.
        recorder.queue.enqueue(fix)
    }

    /** Coarse UI/flow state (create, resume, …) — written into the session's `life`
     *  stream. No-op with no session. */
    fun setLifecycleState(state: String) {
        // Only these six states are remembered for replay. Any other state is still written below.
        if (state == "create" || state == "resume" || state == "stop" ||
            state == "pause" || state == "start" || state == "destroy") lastState = state
        // No-op without a session. Write failures are swallowed.
        runCatching { session?.writeLife(state, Double.NaN) }
    }

    /** Connectivity and battery snapshot. */
    fun readDeviceState(ctx: Context): app.netlog.Flags {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = runCatching { cm.getNetworkCapabilities(cm.activeNetwork) }.getOrNull()
        val internet = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val unmetered = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) == true
        // Sticky battery broadcast: no receiver is registered.
        val battery = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Integer percent: level 45 with scale 50 gives 90, and fractions truncate. A missing
        // intent or a negative level gives -1.
        val pct = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)?.let { level ->
            val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            if (level >= 0) level * 100 / scale else -1
        } ?: -1
        // Any nonzero EXTRA_PLUGGED value counts as charging.
        val charging = (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
        return app.netlog.Flags(pct, internet, unmetered, charging)
    }

    /** Starts or stops the sensor recorder of the active session. */
    fun setEnabled(enabled: Boolean) {
        runCatching { synchronized(stateLock) {
            // These returns leave setEnabled entirely. Without a session or context, nothing
            // changes.
            val s = session ?: return; val ctx = appContext ?: return
            if (enabled) {
                // Enabling twice keeps the existing sensor recorder.
                if (uploader == null) uploader = SensorRecorder(ctx, s).apply { start() }
            } else {
                // The session stays open and is told once sensors have stopped. uploader is
                // cleared at once, so a re-enable can start a fresh recorder.
                uploader?.stop { s.onSensorsStopped() }
                uploader = null
            }
        } }
    }

    // The names that the navigation service and its GNSS listeners use.

    /** Whether a session is recording: fixes are then stamped with their arrival time. */
    val enabled: Boolean get() = active

    /** The open session's recorder, where the motion detector writes its learned thresholds. */
    val channel: EventRecorder? get() = session

    /** Receives the satellite summary of each GNSS status report while a session records. */
    @Volatile var gnssListener: GnssStatusListener? = null

    /** Satellites used in the last fix, attached to every fix written; the same as [batteryLevel]. */
    var lastUsedSatellites: Int
        get() = batteryLevel
        set(value) { batteryLevel = value }

    /** Mean C/N0 of the satellites used in the last fix; the same as [lastSample]. */
    var lastMeanCn0: Double
        get() = lastSample
        set(value) { lastSample = value }

    /** NavService's SENSORS on/off: starts or stops the sensor recorder of the active session. */
    fun setSensorsOn(on: Boolean) = setEnabled(on)

    // The upload gate's names (SwitchLambda kind 21: the hold after a drive).

    /** While set, every upload pass holds as long as the telemetry is on and not paused. */
    @Volatile var forced: Boolean = false

    /**
     * The telemetry as the upload gate reads it: the nav log flag in force ([active]), the
     * telemetry paused ([blocked]) and a session recording now ([running]).
     */
    class State(val active: Boolean, val blocked: Boolean, val running: Boolean)

    fun currentState(context: Context): State = State(FeatureConfig.current.enabled, paused, active)

    /** The satellite summary of a GNSS status report. */
    fun interface GnssStatusListener {
        fun onGnssStatus(visible: Int, used: Int, meanCn0: Double, minCn0: Double, l5Used: Int)
    }
}

/** The motion detector's name for [EventRecorder.writeLearn]: its learned still thresholds. */
fun EventRecorder.send(kind: String, learned: Boolean, values: List<Double?>) = writeLearn(kind, learned, values)
