/*
 * Runs the foreground service that keeps a drive alive with the screen off. On a plain start,
 * onStartCommand publishes an ongoing navigation notification, marks the drive active and records
 * the current generation. It then subscribes to fused and GPS-provider locations and to GNSS and
 * motion sensors, and arms a main-looper watchdog. Notification content comes from
 * StateFlows.notif, collected on a main-thread scope and republished through post, which stays
 * silent once the drive ends, after a second swipe, or when a newer generation starts. The same
 * entry point handles a swipe-delete action and a sensors on/off action, and onDestroy removes
 * every subscription and the notification.
 */
package it.arriva.pilot.location

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssMeasurementRequest
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import app.crash.CrashReporter
import it.arriva.pilot.MainActivity
import it.arriva.pilot.R
import it.arriva.pilot.ShortcutActivity
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.nav.GnssMonitor
import nav.GnssRaw
import app.nav.GpsWatchdog
import app.nav.MotionDetector
import app.nav.NavLocationCallback
import app.nav.NavLocationListener
import app.nav.NavLog
import app.nav.NotificationContent
import nav.SensorThread
import app.nav.StateFlows
import app.drive.NavFlowCollector
import app.netlog.DriveTelemetry

/**
 * Foreground service che tiene viva la guida in background/schermo spento.
 */
class NavService : Service() {

    /**
     * Lazy because the service context is only usable once the service is attached, and
     * fusedClientFor hands out this same instance.
     */
    val client: FusedLocationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(this) }
    val lm by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    private val nm by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    private val gnssDiag by lazy { GnssMonitor(this) }
    /**
     * SupervisorJob keeps one failing child from cancelling the scope; Dispatchers.Main runs the
     * collector on the main thread, and onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Becomes true only after startForeground succeeds. It gates post and both special actions,
     * and onDestroy clears it first so a late post does nothing.
     */
    @JvmField var driving = false
    /** Generazione della guida catturata allo start. */
    private var myGen = -1L
    /** Ultima notifica nav effettivamente pubblicata. */
    var shown: NotificationContent? = null
    /**
     * elapsedRealtime of the last markShown call; 0 until the first notification is shown.
     */
    var lastPostMs = 0L
    /** L'utente ha già grattato una volta: la rimozione successiva resta tale. */
    private var reposted = false
    /** Dopo il secondo swipe la notifica non viene più pubblicata. */
    private var silenced = false
    /**
     * Held so startNotifUpdates can cancel a previous collector before launching a new one, which
     * keeps a repeated start from running two collectors.
     */
    private var notifJob: Job? = null

    /**
     * Set to now on start, so time without a fix is measured from subscription rather than from
     * boot. Volatile so writes made from other threads are visible here.
     */
    @JvmField @Volatile var lastFixMs = 0L
    /**
     * Reset together with gnssEmptyN on each start, measuring GNSS silence from the moment
     * gnssSubscribe was called.
     */
    @JvmField @Volatile var lastGnssMs = 0L
    @JvmField @Volatile var gnssEmptyN = 0
    /**
     * True only when gnssSubscribe returned null, meaning no exception was thrown; onDestroy sets
     * it to false after removing the GPS listener.
     */
    @JvmField var gnssOn = false
    @JvmField var gnssResubN = 0
    /**
     * Each start resets resubN and gnssResubN to 0, so counts from an earlier drive never carry
     * over.
     */
    @JvmField var resubN = 0

    /**
     * Request codes 0, 1 and 2 keep the three PendingIntents distinct. UPDATE_CURRENT refreshes
     * the extras on an existing match, and IMMUTABLE keeps the receiver from altering the intent.
     */
    private val tapPi: PendingIntent by lazy {
        PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_FROM_NAV, true),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Set as the notification's delete intent, so a swipe sends ACTION_REPOST back to
     * onStartCommand instead of opening an activity.
     */
    private val swipedPi: PendingIntent by lazy {
        PendingIntent.getService(
            this, 1,
            Intent(this, NavService::class.java).setAction(ACTION_REPOST),
            PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * Opens MainActivity with ACTION_ASK_END and is used by the "Termina" button whenever the
     * content is not asking a question.
     */
    private val endPi: PendingIntent by lazy {
        PendingIntent.getActivity(
            this, 2,
            Intent(this, MainActivity::class.java)
                .setAction(ACTION_ASK_END)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_FROM_NAV, true),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * A null content yields only the default title. Each optional field is added only when it is
     * present and not blank, and the action button switches target: when ask is true it shows
     * "Chiudi" and just reopens the app through tapPi.
     */
    private fun buildNotification(c: NotificationContent?): android.app.Notification {
        val notif = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_arriva)
            .setColor(0xFF007486.toInt())
            .setContentTitle(c?.title ?: "Guida in corso")
            .setShowWhen(false)
            .apply {
                c?.text?.takeIf { it.isNotBlank() }?.let { setContentText(it) }
                c?.sub?.takeIf { it.isNotBlank() }?.let { setSubText(it) }
                // A progress of 40 draws a bar at 40 out of 100. A value outside 0..100, such as
                // -1, leaves the bar off entirely.
                c?.takeIf { it.progress in 0..100 }?.let {
                    setProgress(100, it.progress, false)
                }
                c?.big?.takeIf { it.isNotBlank() }?.let {
                    setStyle(NotificationCompat.BigTextStyle().bigText(it))
                }
            }
            .setContentIntent(tapPi)
            .setDeleteIntent(swipedPi)
            .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            .setOngoing(true)
            // Avvisa al massimo alla prima pubblicazione, non a ogni aggiornamento.
            .setOnlyAlertOnce(true)
            .addAction(0, if (c?.ask == true) "Chiudi" else "Termina", if (c?.ask == true) tapPi else endPi)
            // Visibile per intero anche sul lock screen.
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
        return notif
    }

    /**
     * IMPORTANCE_LOW posts without sound. Creating a channel that already exists with the same id
     * does not duplicate it, so calling this on every start is harmless.
     */
    private fun ensureChannel() {
        val channel = NotificationChannel(CHANNEL, "Navigazione", NotificationManager.IMPORTANCE_LOW)
        runCatching { nm.createNotificationChannel(channel) }
    }

    /**
     * Records what was last shown and when. It runs on the start, repost and post paths, so shown
     * always reflects the latest content handed to the manager.
     */
    private fun markShown(c: NotificationContent?) {
        shown = c
        lastPostMs = SystemClock.elapsedRealtime()
    }

    /**
     * Pubblica la nav, solo se la guida di questa generazione è attiva e la
     * notifica non è stata silenziata dallo swipe.
     */
    fun post(c: NotificationContent?) {
        // myGen is captured at start. Once the companion's gen moves on, this instance stops
        // publishing even while driving is still true.
        if (!driving || silenced || myGen != gen) return
        markShown(c)
        // notify può lanciare: non deve far cadere il servizio.
        runCatching {
            // Posting under the same NOTIF_ID replaces the foreground notification in place
            // instead of adding a second one.
            nm.notify(NOTIF_ID, buildNotification(c))
        }
    }

    /** Ripubblica la notifica a ogni nuovo stato, al più una volta ogni 5 s (NavFlowCollector kind 1). */
    private fun startNotifUpdates() {
        notifJob?.cancel()
        notifJob = scope.launch {
            // StateFlows.notif is collected with a NavFlowCollector of kind 1 that targets this
            // service, and the collection lives until notifJob or scope is cancelled.
            StateFlows.notif.collect(NavFlowCollector(1, this@NavService))
        }
    }

    /**
     * Three independent registrations, each guarded by its own registered flag. A second call,
     * from the start path and then a sensors-on action, skips anything already registered, and a
     * SecurityException leaves the flag false so a later call can retry.
     */
    private fun startSensors() {
        val diag = gnssDiag
        val statusCallback = diag.statusCallback
        val manager = diag.locationManager
        if (!diag.registered) {
            try {
                diag.registered = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From R onward the executor runs each callback directly on the delivering
                    // thread; earlier releases need a Handler, and the main looper is used.
                    manager.registerGnssStatusCallback(Executor { it.run() }, statusCallback)
                } else {
                    manager.registerGnssStatusCallback(statusCallback, Handler(Looper.getMainLooper()))
                }
            } catch (_: SecurityException) {}
        }

        val rawCallback = GnssRaw.callback
        if (!GnssRaw.registered) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            GnssRaw.locationManager = locationManager
            try {
                val sdk = Build.VERSION.SDK_INT
                // S and later ask for full tracking; R uses the executor overload; older releases
                // use the plain overload. The returned boolean becomes the registered flag.
                GnssRaw.registered = if (sdk >= Build.VERSION_CODES.S) {
                    val request = GnssMeasurementRequest.Builder()
                        .setFullTracking(true)
                        .build()
                    locationManager.registerGnssMeasurementsCallback(request, Executor { it.run() }, rawCallback)
                } else if (sdk >= Build.VERSION_CODES.R) {
                    locationManager.registerGnssMeasurementsCallback(Executor { it.run() }, rawCallback)
                } else {
                    locationManager.registerGnssMeasurementsCallback(rawCallback)
                }
            } catch (_: SecurityException) {}
        }

        if (!MotionDetector.registered) {
            val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            MotionDetector.sensorManager = sensorManager
            MotionDetector.appContext = applicationContext
            val accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            val gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
            // The saved still model is read from the arriva_nav preferences; a missing key or any
            // failure gives null, which is passed straight to restore.
            val savedStill = try {
                getSharedPreferences("arriva_nav", Context.MODE_PRIVATE).getString("motStill", null)
            } catch (_: Exception) {
                null
            }
            // Restore and reset happen under the MotionDetector lock, the same lock stopSensors
            // holds while clearing and serializing the model.
            synchronized(MotionDetector) {
                val model = MotionDetector.stillModel
                model.restore(savedStill)
                model.reset()
            }
            MotionDetector.active = true
            val handler = SensorThread.handler
            if (accel != null) {
                // Accelerometer events may be batched for up to 250 000 µs (250 ms). The gyroscope
                // gets latency 0, so it is never batched, and every listener is delivered on
                // SensorThread.handler rather than the main thread.
                sensorManager.registerListener(MotionDetector, accel, SensorManager.SENSOR_DELAY_GAME, 250_000, handler)
            }
            if (gyro != null) {
                sensorManager.registerListener(MotionDetector, gyro, SensorManager.SENSOR_DELAY_GAME, 0, handler)
            }
            val pressure = try {
                sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
            } catch (_: Exception) {
                null
            }
            MotionDetector.hasPressure = pressure != null
            if (pressure != null) {
                sensorManager.registerListener(MotionDetector, pressure, SensorManager.SENSOR_DELAY_NORMAL, 250_000, handler)
            }
            // True when at least one of the three sensors exists. With none present the flag stays
            // false, so the next call tries again.
            MotionDetector.registered = accel != null || gyro != null || pressure != null
            // Bumped here and again in stopSensors, so every start and every stop gets a new epoch
            // value.
            MotionDetector.epoch++
            NavLog.event("mot", mapOf("gyro" to gyro?.name, "gyroVendor" to gyro?.vendor), false)
            MotionDetector.markStarted(SystemClock.elapsedRealtime())
        }
        // Called on every startSensors, even when everything was already registered.
        DriveTelemetry.setSensorsOn(true)
    }

    /**
     * Mirrors startSensors. Each block clears its registered flag before unregistering, so a
     * repeated stop does nothing.
     */
    private fun stopSensors() {
        val diag = gnssDiag
        if (diag.registered) {
            diag.registered = false
            diag.locationManager.unregisterGnssStatusCallback(diag.statusCallback)
        }

        if (GnssRaw.registered) {
            GnssRaw.registered = false
            try {
                GnssRaw.locationManager?.unregisterGnssMeasurementsCallback(GnssRaw.callback)
            } catch (_: Exception) {}
            // Resets the GnssRaw readings to -1.0, 0 and NaN once the callback is gone, so a later
            // reader does not see values left over from this drive.
            GnssRaw.level = -1.0
            GnssRaw.count = 0
            GnssRaw.average = Double.NaN
        }

        if (MotionDetector.registered) {
            MotionDetector.registered = false
            MotionDetector.sensorManager?.unregisterListener(MotionDetector)
            // Motion state is cleared and the model serialized under the lock. The resulting
            // string is saved outside the lock and restored by the next startSensors.
            val saved = synchronized(MotionDetector) {
                MotionDetector.active = false
                MotionDetector.moving = false
                MotionDetector.stopped = false
                MotionDetector.lastAccelMs = 0L
                MotionDetector.lastGyroMs = 0L
                val model = MotionDetector.stillModel
                model.reset()
                MotionDetector.accelSum = 0.0
                MotionDetector.accelCount = 0L
                MotionDetector.epoch++
                MotionDetector.lastPressureMs = 0L
                MotionDetector.accelPeaks = 0
                MotionDetector.gyroPeaks = 0
                MotionDetector.pressureRef = Double.NaN
                MotionDetector.pressureDelta = 0.0
                MotionDetector.pressureRefMs = 0L
                MotionDetector.headingRef = Double.NaN
                MotionDetector.headingLast = Double.NaN
                MotionDetector.headingMs = 0L
                MotionDetector.settled = false
                model.serialize()
            }
            MotionDetector.saveStill(saved)
        }
        DriveTelemetry.setSensorsOn(false)
    }

    override fun onCreate() {
        // Installed before super.onCreate, so the crash reporter is in place before the rest of
        // service creation runs.
        CrashReporter.install(this)
        super.onCreate()
    }

    /**
     * Dispatches on the intent action: repost after a swipe, toggle sensors, or anything else,
     * including a null intent, starts the drive. Every branch returns START_NOT_STICKY, so the
     * system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Swipe sulla notifica: la prima volta la ripubblichiamo con lo stato corrente.
        if (intent?.action == ACTION_REPOST) {
            // A guida finita ripubblicarla la lascerebbe orfana.
            if (!driving) {
                // With no drive active, a swipe only stops the service; stopSelf without startId
                // stops it regardless of other pending starts.
                stopSelf()
                return START_NOT_STICKY
            }
            // First swipe: reposted becomes true and the notification comes back. Second swipe:
            // silenced becomes true, after which post does nothing. Both flags are cleared on the
            // next drive start.
            if (reposted) {
                // Dal secondo swipe in poi la notifica resta rimossa.
                silenced = true
                return START_NOT_STICKY
            }
            reposted = true
            val c = StateFlows.notif.value
            runCatching {
                // startForeground brings back a notification the user removed, using the current
                // StateFlows value rather than shown.
                startForeground(NOTIF_ID, buildNotification(c))
                markShown(c)
            }
            return START_NOT_STICKY
        }
        if (intent?.action == ACTION_SENSORS) {
            if (!driving) {
                // stopSelf(startId) stops only when this is the most recent start request.
                stopSelf(startId)
                return START_NOT_STICKY
            }
            // The key is the literal "on", and a missing extra counts as on.
            val on = intent?.getBooleanExtra("on", true) ?: true
            if (on) startSensors() else stopSensors()
            NavLog.event("sensors", mapOf("on" to on), false)
            return START_NOT_STICKY
        }
        ensureChannel()
        val c = StateFlows.notif.value
        try {
            // If startForeground throws, the service stops with driving still false, so nothing
            // below runs and no subscriptions are made.
            startForeground(NOTIF_ID, buildNotification(c))
        } catch (e: Exception) {
            // android.app.ServiceStartNotAllowedException (API31) o simile:
            // non crashare, ferma il service.
            stopSelf()
            return START_NOT_STICKY
        }
        driving = true
        NavService.alive = true
        DriveTelemetry.setLifecycleState("fgs-start")
        // Captures the generation this drive belongs to, the value post later compares against
        // gen.
        myGen = gen
        reposted = false
        silenced = false
        markShown(c)
        startNotifUpdates()
        // Senza permesso requestLocationUpdates lancia SecurityException:
        // la guida continua senza GPS, non crashare.
        try { client.requestLocationUpdates(locReq(), callback, mainLooper) } catch (_: SecurityException) {}
        lastFixMs = SystemClock.elapsedRealtime()
        resubN = 0
        // gnssSubscribe returns null on success, "perm" on SecurityException, and the simple class
        // name for any other RuntimeException. Only the failure case is logged.
        val err = gnssSubscribe()
        gnssOn = err == null
        lastGnssMs = SystemClock.elapsedRealtime()
        gnssResubN = 0
        gnssEmptyN = 0
        err?.let { NavLog.event("gnss-sub", mapOf("ok" to false, "err" to it), false) }
        // Il watchdog parte dopo 20s.
        wdHandler.removeCallbacksAndMessages(null)
        // Pending callbacks are removed first so restarts never stack watchdogs; the first run
        // comes 20 000 ms after start.
        wdHandler.postDelayed(watchdog, 20_000L)
        startSensors()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Order matters: driving goes false first, and the collector and scope are cancelled before
     * the notification is removed, so nothing can repost it. Sensors and location subscriptions
     * are released next.
     */
    override fun onDestroy() {
        // Solo se la guida era partita.
        if (driving) DriveTelemetry.setLifecycleState("fgs-stop")
        driving = false
        NavService.alive = false
        notifJob?.cancel()
        notifJob = null
        scope.cancel()
        runCatching {
            nm.cancel(NOTIF_ID)
        }
        wdHandler.removeCallbacksAndMessages(null)
        stopSensors()
        // The same callback and gnssListener instances passed at subscription are passed here,
        // which is how the removals match.
        client.removeLocationUpdates(callback)
        runCatching { lm.removeUpdates(gnssListener) }
        gnssOn = false
        super.onDestroy()
    }

    override fun onTaskRemoved(intent: Intent?) {
        // Chiudere il task della scorciatoia non ferma la guida.
        if (intent?.component?.className != ShortcutActivity::class.java.name) {
            stopSelf()
        }
        super.onTaskRemoved(intent)
    }

    /**
     * Created once per service instance, so subscribe and remove calls always receive the same
     * object.
     */
    @JvmField val callback = NavLocationCallback(this)

    @JvmField val gnssListener = NavLocationListener(this)

    /**
     * Bound to the main looper; removeCallbacksAndMessages(null) on it clears any scheduled
     * watchdog run.
     */
    @JvmField val wdHandler = Handler(Looper.getMainLooper())

    /**
     * Asks for GPS-provider fixes every 1000 ms. A minimum interval of 0 and a maximum delay of 0
     * allow no throttling or batching, and pre-S minimum distance 0 means any movement counts.
     * Callbacks run on the main thread.
     */
    fun gnssSubscribe(): String? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                LocationRequest.Builder(1000L)
                    .setQuality(LocationRequest.QUALITY_HIGH_ACCURACY)
                    .setMinUpdateIntervalMillis(0)
                    .setMaxUpdateDelayMillis(0)
                    .build(),
                mainExecutor, gnssListener)
        } else {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                1000L,
                0.0f, gnssListener, mainLooper)
        }
        null
    } catch (e: SecurityException) { "perm" }
    catch (e: RuntimeException) { e.javaClass.simpleName }

    /**
     * Builds a new fused request on each call: high accuracy every 1000 ms, accepting fixes as
     * often as every 500 ms.
     */
    fun locReq(): com.google.android.gms.location.LocationRequest =
        com.google.android.gms.location.LocationRequest.Builder(1000L)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setMinUpdateIntervalMillis(500L)
            .build()

    /**
     * Watchdog periodico sul main looper.
     */
    private val watchdog = GpsWatchdog(this)

    companion object {
        const val ACTION_ASK_END = "it.arriva.pilot.ASK_END"
        private const val ACTION_REPOST = "it.arriva.pilot.NOTIF_SWIPED"
        private const val ACTION_SENSORS = "it.arriva.pilot.SENSORS"
        const val CHANNEL = "nav"
        const val EXTRA_FROM_NAV = "it.arriva.pilot.FROM_NAV"
        private const val EXTRA_ON = "on"
        const val GNSS_RESUB_FAST = 3
        const val GNSS_RESUB_SLOWEST_MS = 120_000L
        const val GNSS_RESUB_SLOW_MS = 60_000L
        private const val NOTIF_ID = 42

        // Set true alongside driving and false in onDestroy. Volatile so other threads can read
        // whether a drive service is up.
        @Volatile var alive = false

        /** Generazione della guida corrente. */
        @Volatile var gen = 0L

        // The service's lazily made parts by name, as NavServiceGetter hands them out.
        @JvmStatic fun notificationManagerFor(service: NavService): NotificationManager = service.nm

        /** The GnssMonitor of [service]; typed Any because the monitor is internal to the app module. */
        @JvmStatic fun gnssDiagFor(service: NavService): Any = service.gnssDiag

        // Each accessor reads a lazy member, so the first call creates it exactly as the service's
        // own first use would.
        @JvmStatic fun tapPiFor(service: NavService): PendingIntent = service.tapPi

        @JvmStatic fun swipedPiFor(service: NavService): PendingIntent = service.swipedPi

        @JvmStatic fun endPiFor(service: NavService): PendingIntent = service.endPi

        @JvmStatic fun fusedClientFor(service: NavService): FusedLocationProviderClient = service.client

        @JvmStatic fun locationManagerFor(service: NavService): LocationManager = service.lm
    }
}
