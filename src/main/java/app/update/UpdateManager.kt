package app.update

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import it.arriva.pilot.R
import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.update.UpdateReceiver
import it.arriva.pilot.work.ApkWorker
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.NetworkUtils

/**
 * Aggiornamenti in-app, canale diretto (sideload).
 */
object UpdateManager {
    /**
     * trimEnd keeps a single slash in "$BASE_URL/version.json".
     */
    val BASE_URL get() = (System.getProperty("updates.url") ?: "https://updates.example").trimEnd('/')
    /**
     * Main.immediate keeps the unsynchronised fields on the main thread and starts at once when
     * already there.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _state = MutableStateFlow(UpdateUiState())
    val state: MutableStateFlow<UpdateUiState> = _state

    var appContext: Context? = null
    var store: Store? = null

    var latestVersion: AppVersion? = null
        private set

    /** Se attivo, sospende check, download e installazione. */
    @Volatile private var discarded = false
    var initialized = false
    private var checkJob: Job? = null
    var downloading = false
    @Volatile var downloadConn: HttpURLConnection? = null
    var suspended = false
    var lastCheckAt = 0L
    // avvio dell'ultimo check: al massimo uno ogni 15 minuti
    private var lastAttemptAt = 0L
    /** Versione più recente annunciata dal backend (vedi [noteLatest]). */
    @Volatile private var seenLatestVc: Int = 0
    // ultimo check anticipato per una versione annunciata: al massimo uno ogni 10 minuti
    private var lastLatestNoticeAt = 0L

    fun noteLatest(vc: Int) {
        // seenLatestVc only grows. Repeats or older announcements trigger nothing.
        if (vc > seenLatestVc) {
            seenLatestVc = vc
            checkIfNeeded()
        }
    }

    fun init(ctx: Context) {
        // Only the first call has effect. Later contexts are ignored.
        if (appContext != null) return
        appContext = ctx.applicationContext
        val s = Store(appContext!!)
        store = s
        latestVersion = s.updateManifest?.let { UpdateUtils.parseVersion(it) }
        publishState()
        // Registered after the stored manifest is loaded, so noteLatest compares against it.
        ArrivaApi.onAppLatest = ::noteLatest
    }

    // --- File app-interno (filesDir/update/{vc}.apk) ------------------------------------------

    fun updatesDir(ctx: Context): File = File(ctx.filesDir, "update")

    fun apkFileFor(ctx: Context, vc: Int): File = File(updatesDir(ctx), "$vc.apk")

    /**
     * Any exception counts as not allowed.
     */
    fun canInstall(ctx: Context): Boolean =
        runCatching { ctx.packageManager.canRequestPackageInstalls() }.getOrDefault(false)

    /** Byte allocabili sul volume di [file]; ripiega sullo spazio utilizzabile, -1 se ignoto. */
    fun allocatableBytes(file: File): Long = runCatching {
        val ctx = appContext
        if (ctx == null) {
            -1L
        } else {
            val storage = ctx.getSystemService(StorageManager::class.java)!!
            storage.getAllocatableBytes(storage.getUuidForPath(file))
        }
    }.getOrElse { runCatching { file.usableSpace }.getOrDefault(-1L) }

    // --- Politica di check ------------------------------------------------------------------
    // Il manifest si ricontrolla soltanto se è passato tempo: ogni 6h a regime, al massimo ogni
    // 15min tra un tentativo e l'altro, e subito (max ogni 10min) se il backend ha annunciato
    // una versione più nuova di quella in mano.

    fun checkIfNeeded(force: Boolean = false) {
        val s = store ?: return
        if (discarded) return
        publishState()
        val now = System.currentTimeMillis()
        // publishState still runs above, so the UI refreshes even when a check is already running.
        if (checkJob?.isActive == true) return

        // Unless forced, a promoted check needs a version above 114 that is newer than the stored manifest and at
        // least 10 minutes (600 000 ms) since the last one. lastLatestNoticeAt starts at 0, so the
        // first notice always qualifies. A negative gap, from a clock set back, also qualifies.
        val promoted = force || seenLatestVc > 114 && run {
            val seen = seenLatestVc
            val current = latestVersion?.versionCode ?: 0
            val sinceNotice = now - lastLatestNoticeAt
            seen > 114 && seen > current && sinceNotice !in 0 until 600_000L
        }
        if (promoted) {
            lastLatestNoticeAt = now
        } else {
            // The `in 0 until` form treats a negative gap as stale, so a clock set back forces a
            // check instead of blocking it. 21 600 000 ms is 6 h.
            if (now - s.updateCheckedAt in 0 until 21_600_000L) return // fresco: 6h
            if (now - lastAttemptAt in 0 until 900_000L) return // ultimo tentativo: 15min
        }

        // This is set for promoted checks too, so a promoted check also holds off ordinary ones
        // for 15 minutes.
        lastAttemptAt = now
        checkJob = scope.launch {
            if (fetchManifest(s) != null) publishState()
        }
    }

    /** Scarica e memorizza il manifest; null se la rete o il parse falliscono. */
    suspend fun fetchManifest(store: Store): AppVersion? {
        val response = try {
            withContext(Dispatchers.IO) {
                val conn = URL("$BASE_URL/version.json").openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                try {
                    // inputStream throws for HTTP error codes. The outer catch turns that into
                    // null.
                    conn.responseCode to conn.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling checkJob ends the coroutine instead of turning into a
            // null result.
            throw e
        } catch (e: Exception) {
            return null
        }
        val (code, body) = response
        val version = if (code == 200) UpdateUtils.parseVersion(body) else null
        if (version == null) return null
        // The timestamp and manifest are stored only after a parsed 200, so a failed fetch keeps
        // the old 6 h window. Only lastAttemptAt limits retries.
        store.updateCheckedAt = System.currentTimeMillis()
        store.updateManifest = body
        latestVersion = version
        return version
    }

    // --- Download ---------------------------------------------------------------------------

    fun enqueueDownload() {
        val ctx = appContext ?: return
        val v = latestVersion ?: return
        if (discarded) return
        if (suspended) return
        if (downloading) return
        if (v.versionCode <= 114) return
        // A finished download is recognised by size alone. The hash is checked only in install.
        if (apkFileFor(ctx, v.versionCode).let { it.isFile && it.length() == v.size }) {
            publishState() // già scaricata: ri-annuncia
            return
        }

        if (!NetworkUtils.isOnline(ctx)) {
            _state.value = UpdateUiState("error", v.versionName, 0, v.notes, "net")
            return
        }

        // Download in background via WorkManager.
        val workRequest = OneTimeWorkRequestBuilder<ApkWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
            .build()
        val result = runCatching {
            WorkManager.getInstance(ctx.applicationContext).enqueueUniqueWork(
                "apk-download",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
        result.exceptionOrNull()?.let { Log.w("BgWork", "enqueue apk-download", it) }
        if (result.isFailure) {
            _state.value = UpdateUiState("error", v.versionName, 0, v.notes, "net")
            return
        }
        // Set only after a successful enqueue. While it is true, publishState leaves the state
        // unchanged.
        downloading = true
        _state.value = UpdateUiState("downloading", v.versionName, 0, v.notes)
    }

    /** Installa l'APK verificato tramite una sessione di PackageInstaller. */
    fun install(context: Context, file: File, version: AppVersion) {
        // A mismatching file is deleted, so the next enqueueDownload does not take it for a
        // finished download by its size.
        if (!UpdateUtils.sha256(file).equals(version.sha256, ignoreCase = true)) {
            file.delete()
            throw IOException("sha256 mismatch on disk")
        }
        val installer = context.packageManager.packageInstaller
        // chiude le sessioni rimaste da tentativi precedenti
        for (info in installer.mySessions) {
            runCatching { installer.abandonSession(info.sessionId) }
        }
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(context.packageName)
        params.setSize(file.length())
        params.setInstallReason(PackageManager.INSTALL_REASON_USER)
        if (Build.VERSION.SDK_INT >= 31) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        }
        val sessionId = installer.createSession(params)
        try {
            installer.openSession(sessionId).use { session ->
                session.openWrite("arrivapilot.apk", 0L, file.length()).use { out ->
                    FileInputStream(file).use { input -> input.copyTo(out, 65536) }
                    session.fsync(out)
                }
                // Checked after the copy but before commit. The exception goes through the catch
                // below, which abandons the session.
                if (discarded) throw IOException("AVVIA during the copy")
                // On SDK 31+ the PendingIntent must be mutable so the installer can add status
                // extras to the broadcast.
                val flags = (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0) or
                    PendingIntent.FLAG_UPDATE_CURRENT
                val intent = Intent(context, UpdateReceiver::class.java).setAction("it.arriva.pilot.UPDATE_STATUS")
                // Using sessionId as the request code gives each session its own PendingIntent.
                session.commit(PendingIntent.getBroadcast(context, sessionId, intent, flags).intentSender)
            }
        } catch (e: Exception) {
            // Any failure after createSession abandons the session before rethrowing, so no
            // half-written session stays open.
            runCatching { installer.abandonSession(sessionId) }
            throw e
        }
    }

    /** Notifica "aggiornamento installato": solo con permesso e notifiche abilitate. */
    fun notifyReady(ctx: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from SDK 33.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return
        val nm = NotificationManagerCompat.from(ctx)
        if (!nm.areNotificationsEnabled()) return

        val nmgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "update"
        // Creating an existing channel again does not change it, so this is safe to repeat.
        nmgr.createNotificationChannel(NotificationChannel(channelId, "Aggiornamenti", NotificationManager.IMPORTANCE_DEFAULT))
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?: return
        // 43 is both the request code and the notification id. Repeated calls replace the same
        // notification.
        val pi = PendingIntent.getActivity(ctx, 43, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(ctx, channelId)
            .setSmallIcon(R.drawable.ic_stat_arriva)
            .setColor(0xFF007486.toInt())
            .setContentTitle("Polarnik è aggiornata")
            .setContentText("Tocca qui per riaprirla.")
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        nm.notify(43, notification)
    }

    fun publishState() {
        val ctx = appContext ?: return
        val s = store ?: return
        // While any of these flags is set, the state set elsewhere is kept as is.
        if (discarded || suspended || downloading) return
        val v = latestVersion
        if (v == null || v.versionCode <= 114) {
            _state.value = UpdateUiState()
            // nessun aggiornamento: rimuove gli APK scaricati
            scope.launch(Dispatchers.IO) {
                updatesDir(ctx).listFiles()?.forEach { it.delete() }
            }
            return
        }
        val vc = v.versionCode
        // tiene solo l'APK della versione corrente
        scope.launch(Dispatchers.IO) {
            // Deletes every file except the current version's, including stale partial downloads.
            updatesDir(ctx).listFiles()?.forEach { if (it.name != "$vc.apk") it.delete() }
        }

        // snooze: nasconde questa versione finché non scade
        val snoozeUntil = s.updateSnoozeUntil
        val snoozeVc = s.updateSnoozeVc
        val now = System.currentTimeMillis()
        // The snooze hides only the snoozed versionCode. A newer version shows at once.
        if (v.versionCode <= 114 || (snoozeVc == v.versionCode && now < snoozeUntil)) { _state.value = UpdateUiState(); return }

        val file = apkFileFor(ctx, v.versionCode)
        // Ready means a file of the expected size. "perm" is shown when the download is done but
        // installs are not allowed.
        val ready = file.isFile && file.length() == v.size
        val phase = when {
            !ready -> "available"
            canInstall(ctx) -> "ready"
            else -> "perm"
        }
        _state.value = UpdateUiState(phase, v.versionName, if (ready) 100 else 0, v.notes)
    }

    /** Attiva/disattiva la sospensione: se attiva ferma check e download in corso. */
    fun setDiscarded(value: Boolean) {
        // Set before cancelling, so checkIfNeeded, enqueueDownload and install see it at once.
        discarded = value
        if (!value) {
            publishState()
            return
        }
        checkJob?.cancel()
        checkJob = null
        appContext?.let { ctx ->
            runCatching {
                WorkManager.getInstance(ctx.applicationContext).cancelUniqueWork("apk-download")
            }.exceptionOrNull()?.let { Log.w("BgWork", "cancel apk-download", it) }
        }
        if (downloading) {
            downloading = false
            // disconnect may block on network I/O, so it runs off the main thread.
            downloadConn?.let { conn -> scope.launch(Dispatchers.IO) { conn.disconnect() } }
            latestVersion?.let { v ->
                _state.value = UpdateUiState("available", v.versionName, 0, v.notes)
            }
        }
    }

    /** snooze: scarta la latest fino a domani, niente download parziali da buttare */
    fun snoozeUpdate() {
        val s = store ?: return
        val v = latestVersion ?: return
        // A snooze is ignored while a download runs or while suspended.
        if (downloading || suspended) return
        appContext?.let { ctx ->
            runCatching {
                WorkManager.getInstance(ctx.applicationContext).cancelUniqueWork("apk-download")
            }.exceptionOrNull()?.let { Log.w("BgWork", "cancel apk-download", it) }
        }
        s.updateSnoozeVc = v.versionCode
        // 86 400 000 ms is 24 h from now.
        s.updateSnoozeUntil = System.currentTimeMillis() + 86_400_000L
        _state.value = UpdateUiState()
    }

    // --- Names used by the update card, the receiver, the worker and the startup steps ------

    /** The published update state; the download and the install status write to it. */
    val statusFlow: MutableStateFlow<UpdateUiState> get() = _state

    /** Updates are switched off (see [setDiscarded]). */
    val cancelled: Boolean get() = discarded
    val isCancelled: Boolean get() = discarded
    val isUpdating: Boolean get() = downloading

    /** Highest versionCode announced by the backend. */
    var highestSeen: Int
        get() = seenLatestVc
        set(value) { seenLatestVc = value }

    /** The app is in the foreground, so the installer's confirmation screen may be opened. */
    @Volatile var notified = false

    fun setForeground(foreground: Boolean) {
        notified = foreground
        if (foreground) checkIfNeeded()
    }

    /** Startup step: binds the context once, then checks the manifest when due. */
    fun check(context: Context) {
        init(context)
        checkIfNeeded()
    }

    fun checkForUpdate(force: Boolean) = checkIfNeeded(force)

    suspend fun checkLatest(store: Store): AppVersion? = fetchManifest(store)

    suspend fun fetchLatestVersion(store: Store): AppVersion? = fetchManifest(store)

    fun onUpdateAvailable() = publishState()

    fun startDownload() = enqueueDownload()

    /** Conflicting or too old an APK can't be installed: the card goes away for this version. */
    fun acknowledge() = snoozeUpdate()

    fun availableSpace(dir: File): Long = allocatableBytes(dir)

    var downloadConnection: HttpURLConnection?
        get() = downloadConn
        set(value) { downloadConn = value }

    /**
     * The installer ran out of space: shows the "space" error with the MiB to free for the APK
     * plus the 20 MiB reserve the download keeps.
     */
    suspend fun storageNowOrThrow(ctx: Context, version: AppVersion, message: String) {
        val free = withContext(Dispatchers.IO) { availableSpace(updatesDir(ctx)) }
        val needMb = if (free < 0) 0 else UpdateUtils.partCount(version.size + 20971520L, free)
        _state.value = UpdateUiState("error", version.versionName, 0, version.notes, message, needMb)
    }
}
