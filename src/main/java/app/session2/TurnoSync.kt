/*
 * Checks the server for a newer revision of today's or tomorrow's shift, replaces the stored shift
 * when the comparison allows it, and announces the change. syncTurno drives the flow under the
 * shared mutex. It picks the days to probe and compares each server revision with the ones
 * remembered in a private preferences file under rev: and held: keys. It then fetches and stores
 * the new shift, calls showNotification, and finally calls scheduleRevCheck so the worker stays
 * queued only while the stored shift is for today or tomorrow.
 */
package app.session2

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.notices.buildNotice
import app.notices.shouldAnnounce
import it.arriva.pilot.MainActivity
import it.arriva.pilot.R
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.work.TurnoRevWorker
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Controllo delle revisioni del turno: confronta la revisione del server con
 * quella già vista, se serve scarica il turno di oggi o di domani, lo salva e
 * lo annuncia con una notifica. Il canale è `turno`, quello senza suono
 * `turno-quiet`. Dopo una sostituzione rimette in coda il worker.
 */
object TurnoSync {

    @Volatile
    var lastRunAt: Long = 0L

    // elapsedRealtime dell'ultima sostituzione del turno
    val lastRunFlow = MutableStateFlow(0L)
    /**
     * Read-only view of lastRunFlow; it holds 0 until the first replacement in this process.
     */
    val lastRun: StateFlow<Long> = lastRunFlow.asStateFlow()

    /**
     * Makes overlapping syncTurno calls wait for one another; the lock is held for the whole run,
     * network calls included.
     */
    val lock = Mutex()

    @JvmStatic
    fun showNotification(context: Context, notice: TurnoNotice, mode: NotifyMode) {
        // Without the runtime notification permission on API 33 and above, the notice is dropped
        // and nothing is queued for later.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return
        val notificationManager = NotificationManagerCompat.from(context)
        // Also returns when the user has turned off this app's notifications.
        if (!notificationManager.areNotificationsEnabled()) return
        val quiet = mode == NotifyMode.QUIET
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating the channel on every call keeps the user's settings, because the system keeps
        // an existing channel's importance and sound; runCatching keeps a failure here from
        // stopping the notice.
        runCatching {
            val channel = NotificationChannel(
                "turno", "Turno di domani pronto", NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "Un turno nuovo per domani. Di giorno fa un suono, di notte mai."
            manager.createNotificationChannel(channel)
        }
        var channelId = "turno-quiet"
        // se il canale senza suono non si crea, uso `turno` e rendo muta la notifica
        var silent = false
        if (quiet) {
            val created = runCatching {
                val channel = NotificationChannel(
                    "turno-quiet", "Turno aggiornato (senza suono)", NotificationManager.IMPORTANCE_LOW
                )
                channel.description = "Cambi al turno di oggi: nessun suono, nessuna vibrazione."
                channel.enableVibration(false)
                channel.setSound(null, null)
                manager.createNotificationChannel(channel)
            }
            // Fallback: post on the sounding channel but mark the notification silent, so a quiet
            // notice still makes no sound.
            if (created.isFailure) {
                channelId = "turno"
                silent = true
            }
        } else {
            channelId = "turno"
        }
        val tap = Intent(context, MainActivity::class.java)
            .setAction("it.arriva.pilot.OPEN_TURNO")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A fixed request code with FLAG_UPDATE_CURRENT means every notice reuses the same
        // PendingIntent; FLAG_IMMUTABLE is required from API 31.
        val pi = PendingIntent.getActivity(
            context, 47, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setOnlyAlertOnce keeps a repost under the same id from alerting again while the earlier
        // notice is still shown.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_arriva)
            .setColor(0xFF007486.toInt())
            .setContentTitle(notice.title)
            .setContentText(notice.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notice.body))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
        if (quiet) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
        }
        if (silent) {
            builder.setSilent(true)
        }
        val n = builder.build()
        runCatching {
            // Sounding notices use id 47 and quiet ones id 49, so a quiet update replaces only an
            // earlier quiet notice and leaves a sounding one in place.
            notificationManager.notify(if (quiet) 49 else 47, n)
        }
    }

    /**
     * Rimette in coda il controllo delle revisioni se il turno salvato è di
     * oggi o di domani, altrimenti lo cancella.
     */
    @JvmStatic
    fun scheduleRevCheck(context: Context, date: String?) {
        val now = Calendar.getInstance()
        val today = Clock.ymd(now)
        // A null date or any date other than these two counts as inactive, which cancels the
        // check.
        val tomorrow = TurnoDay.ymdDaysAgo(-1, now)
        val active = date == today || date == tomorrow
        runCatching {
            val workManager = WorkManager.getInstance(context.applicationContext)
            if (active) {
                val request = OneTimeWorkRequestBuilder<TurnoRevWorker>()
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
                // KEEP leaves an already queued or running check untouched, so repeated calls do
                // not stack requests; the network constraint holds the check until the device is
                // connected.
                workManager.enqueueUniqueWork("turno-rev", ExistingWorkPolicy.KEEP, request)
            } else {
                workManager.cancelUniqueWork("turno-rev")
            }
        }.exceptionOrNull()?.let { Log.w("TurnoRev", "schedule", it) }
    }

    /** The same as [scheduleRevCheck], for the shift date the app watches (NavCollector). */
    @JvmStatic
    fun scheduleWork(context: Context, date: String?) = scheduleRevCheck(context, date)

    /**
     * Controlla se c'è un turno nuovo e lo sostituisce; ritorna true se il
     * turno salvato è stato rimpiazzato. Con [silent] non notifica.
     */
    suspend fun syncTurno(context: Context, silent: Boolean = false): Boolean {
        lock.lock()
        try {
            // No probing happens while the app is in the foreground; the same test is repeated
            // just before the stored shift is overwritten.
            if (ForegroundTracker.isForeground()) return false
            val ctx = context.applicationContext
            val store = Store(ctx)
            // The device id is copied from the store only when the API's copy is still empty.
            if (ArrivaApi.deviceId.isEmpty()) {
                ArrivaApi.deviceId = store.deviceId
            }
            val now = Calendar.getInstance()
            val today = Clock.ymd(now)
            val tomorrow = TurnoDay.ymdDaysAgo(-1, now)

            // il turno salvato, solo se è ancora quello corrente
            val cached = store.turnoJson
                ?.let { ArrivaApi.decodeTurno(it) }
                ?.takeIf { TurnoDay.stillCurrent(it, now) }
            val seen = ctx.getSharedPreferences("arriva_b71", Context.MODE_PRIVATE)

            // If the cached shift is already tomorrow's, today is skipped; otherwise today is
            // probed first, then tomorrow. For example, no cached shift gives [today, tomorrow].
            val probeDays = when (cached?.date) {
                tomorrow -> listOf(tomorrow)
                today -> listOf(today, tomorrow)
                else -> listOf(today, tomorrow)
            }
            var replaced = false
            for (ymd in probeDays) {
                // A day the user dismissed is never probed.
                if (ymd == store.turnoDismissed) continue
                // prior is the cached import time only when the cache is for the probed day;
                // otherwise it is 0.
                val prior = cached?.takeIf { it.date == ymd }?.importedAt ?: 0L
                val (status, revInfo) = ArrivaApi.turnoRev(ymd, prior)
                // A status of 0 stops all probing, later days included.
                if (status == 0) break
                val before = seen.getString("rev:$ymd", null)
                // Cached day with no remembered rev: cached importedAt 100 and server 120 gives
                // FETCH, server 100 gives SEEN. With a remembered rev, any different rev fetches.
                // For a day with no cached shift, only a rev equal to the remembered one is
                // skipped.
                val decision = when {
                    revInfo == null -> RevDecision.NONE
                    cached != null && cached.date == ymd ->
                        if (before == null) {
                            if (revInfo.importedAt > cached.importedAt) RevDecision.FETCH else RevDecision.SEEN
                        } else if (before != revInfo.rev) RevDecision.FETCH else RevDecision.NONE
                    else -> if (before == revInfo.rev) RevDecision.NONE else RevDecision.FETCH
                }
                when (decision) {
                    RevDecision.NONE -> {}
                    RevDecision.SEEN ->
                        seen.edit().putString("rev:$ymd", revInfo!!.rev).apply()
                    RevDecision.FETCH -> {
                        val rev = revInfo!!.rev
                        // "held:" = revisione già scaricata e non adottata
                        if (seen.getString("held:$ymd", null) == rev) continue

                        val fetched = ArrivaApi.turno(ymd)
                        // A missing result, an empty result or a result with another date skips
                        // the day and records nothing, so the next run tries again.
                        if (fetched == null || fetched.date != ymd || fetched.runs.isEmpty()) continue

                        // revChanged is false on the first sighting of a day, so in that case only
                        // takesRemote decides.
                        val revChanged = before != null && before != rev
                        if (TurnoDay.takesRemote(cached, fetched) ||
                            (cached != null && cached.date == fetched.date && revChanged)
                        ) {
                            // Rechecked after the network calls: if the app came to the foreground
                            // meanwhile, the loop ends without writing anything for this rev.
                            if (ForegroundTracker.isForeground()) break
                            store.turnoJson = ArrivaApi.encodeTurno(fetched)
                            // Records the adopted rev and clears any held mark for the day in a
                            // single edit.
                            seen.edit().putString("rev:$ymd", rev).remove("held:$ymd").apply()
                            // The server's change list is used only when the fetched shift has the
                            // same import time as the revision; otherwise it is null.
                            val changed = if (fetched.importedAt == revInfo.importedAt) revInfo.changed else null
                            // onReplaced runs on the main thread before the notice is built.
                            withContext(Dispatchers.Main) {
                                TurnoUpdates.onReplaced(ctx, fetched, cached, changed)
                            }
                            replaced = true

                            lastRunFlow.value = SystemClock.elapsedRealtime()
                            if (!silent && shouldAnnounce(cached, fetched, revInfo)) {
                                // suona solo un turno di un giorno nuovo, dalle 7 alle 21
                                val newDay = !(cached != null && cached.date == fetched.date)
                                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                                // A new day's shift at 6:59 or at 21:00 is QUIET, and from 7:00
                                // through 20:59 it is SOUND; a change to the same day's shift is
                                // always QUIET.
                                val mode = if (newDay && hour < 21 && hour >= 7) NotifyMode.SOUND else NotifyMode.QUIET
                                showNotification(
                                    ctx, buildNotice(cached, fetched, today, tomorrow, changed.orEmpty()), mode
                                )
                            }
                            Log.i("TurnoRev", "sheet $ymd replaced (rev $rev, ${fetched.runs.size} rows)")
                            // At most one day is replaced per run.
                            break
                        } else {
                            // When the comparison rejects the fetched shift, this rev is marked
                            // held so it is not fetched again; the rev: entry stays as it was.
                            seen.edit().putString("held:$ymd", rev).apply()
                        }
                    }
                }
            }
            if (replaced) {
                // Reschedules from the shift now stored, decoded again from the store.
                val date = store.turnoJson?.let { ArrivaApi.decodeTurno(it) }?.date
                scheduleRevCheck(ctx, date)
            }
            return replaced
        } finally {
            // Unlocking in finally keeps the mutex usable after an early return or an exception.
            lock.unlock()
        }
    }
}
