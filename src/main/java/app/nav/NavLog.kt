package app.nav

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.helpers.AppHelpers
import app.session2.DriveState
import app.session2.ForegroundTracker
import app.session2.RetryAction
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.work.NavLogWorker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** Diagnostic nav logger: tagged NDJSON events go through one channel, either into the
 *  bound cache file or into in-memory batches posted to the API. Never throws upward. */
object NavLog {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val deviceInfo: String = "${Build.MANUFACTURER} ${Build.MODEL} / Android ${Build.VERSION.RELEASE}"
    val lock = Any()

    // Events, section uploads and flush requests, processed in order by drainChannel.
    private val eventCh = Channel<EstimateSizeContinuation>(Channel.UNLIMITED)
    // Wakes the foreground upload loop early.
    private val flush = Channel<Unit>(Channel.CONFLATED)
    private val sessionOpen = CompletableDeferred<Unit>()
    var sessionId = ""
    private var eventSeq = 0

    @Volatile private var sink: NavLogCache? = null
    @Volatile private var started = false
    @Volatile var appContext: Context? = null
    // Incremented on every background upload request; lets the worker notice new work.
    @Volatile private var enqueueCount = 0L

    /** Binds the cache file and starts the drain and upload loops, once. */
    @Synchronized
    fun startSession(file: File) {
        if (started) return
        started = true
        // The drain starts before the cache is bound, so events taken in that gap go to in-memory
        // batches. The sink is then set before sessionOpen completes and before the loop reads it.
        scope.launch {
            launch { drainChannel() }
            launch { flushSignal.collect { flush.trySend(Unit) } }
            sink = NavLogCache(file)
            sessionOpen.complete(Unit)
            runBackoffLoop()
        }
    }

    /** The app's start (activity or worker): the log's context and its cache, filesDir/navlog. */
    fun open(context: Context) {
        if (appContext == null) appContext = context.applicationContext
        startSession(File(context.applicationContext.filesDir, "navlog"))
    }

    private val statusLock = Any()
    /**
     * Serializes uploadNext between the foreground loop and the worker. Any exception counts as
     * FAIL.
     */
    internal fun queryStatus(s: NavLogCache, kind: UploadKind): UploadResult =
        synchronized(statusLock) { runCatching { s.uploadNext(kind) }.getOrDefault(UploadResult.FAIL) }

    /**
     * Foreground upload loop: uploads the active section, and while warming up also the
     * other sections at most every 5s. Failures back off from 5s up to 300s.
     */
    private suspend fun runBackoffLoop() {
        var tChkB = 0L
        var bKick = 5000L                                         // backoff after failed uploads, capped at 300s
        while (true) {
            val s = sink ?: return
            if (!ForegroundTracker.isForeground()) {               // background: wait until foreground again
                ForegroundTracker.foregroundFlow.first { it }
                bKick = 5000L
                continue
            }
            // Branches on enum ordinal, so reordering UploadResult changes this behaviour. Ordinal
            // 0 means nothing left to upload.
            when (queryStatus(s, UploadKind.ACTIVE).ordinal) {
                0 -> {
                    var now = SystemClock.elapsedRealtime()
                    var d: Long
                    if (warmupPending) {
                        val since = now - tChkB
                        if (since >= 5000L) {
                            when (queryStatus(s, UploadKind.OTHERS).ordinal) {
                                0 -> { warmupPending = false; bKick = 5000L; d = 100000L }      // nothing left → warmup done
                                1, 2 -> { bKick = 5000L; d = 5000L }
                                3 -> d = 30000L
                                else -> { d = bKick; bKick = min(bKick * 2, 300000L) }
                            }
                        } else {
                            // Example: others checked at 1000 ms and woken by a flush at 3000 ms
                            // gives a wait of 3000 ms. Setting now back keeps tChkB at 1000.
                            d = 5000L - since                    // keep the 5s spacing between checks
                            now = tChkB
                        }
                    } else {
                        // Without warmup, tChkB stays as it is and the loop only rechecks after
                        // 100s or on a flush.
                        now = tChkB
                        d = 100000L
                    }
                    // A flush wakes the loop early. The 100 ms floor keeps the timeout positive.
                    withTimeoutOrNull(d.coerceAtLeast(100L)) { flush.receive() }
                    // Advances only when the others were actually checked.
                    tChkB = now
                }
                1, 2 -> { bKick = 5000L; delay(1500L) }
                3 -> delay(30000L)
                else -> { delay(bKick); bKick = min(bKick * 2, 300000L) }
            }
        }
    }

    /** Processes eventCh: writes to the bound cache, or batches lines (8 per post) while unbound. */
    private suspend fun drainChannel() {
        val batch = ArrayList<String>()
        // While pl is empty, flushBatch posts nothing and lines stay in the batch.
        var pl = ""
        var n = 0
        for (item in eventCh) {
            val s = sink
            when (item) {
                is ColorMapper -> {
                    // With no cache bound, pending lines are posted under the old sid before
                    // switching, so they never carry the new one.
                    if (s != null) { try { s.startSession(item.sid, item.header) } catch (t: Throwable) {} }
                    else { flushBatch(batch, pl); pl = item.sid }
                }
                is LogEvent -> {
                    val line = AppHelpers.mapToJsonString(item.fields)
                    if (s != null) {
                        try { s.appendLine(line) } catch (t: Throwable) {}
                    } else {
                        batch.add(line)
                        if (batch.size >= 8) { flushBatch(batch, pl) }
                    }
                    // Forces an upload every 120 lines in the foreground and every 8 in the
                    // background.
                    val cap = if (ForegroundTracker.isForeground()) 120 else 8
                    val ev = item.fields["ev"] as? String
                    // Listed kinds bypass the counter, and both paths reset it.
                    if (ev in eventKinds || ++n >= cap) { requestFlush(); n = 0 }
                }
                is SendEvent -> {
                    val bodies = item.events.map { AppHelpers.mapToJsonString(it) }
                    val ok = if (s != null) {
                        runCatching { s.sendBatch(item.sid, item.header, bodies) }.getOrDefault(false)
                    } else {
                        // Only a 2xx status counts as sent.
                        runCatching { val code = ArrivaApi.postNavLog(item.sid, item.header, bodies); code in 200..299 }.getOrDefault(false)
                    }
                    item.result.complete(ok)
                    requestFlush()
                }
                is FlushEvent -> {
                    if (s == null) flushBatch(batch, pl)
                    requestFlush()
                    // The channel is ordered, so this ack means every earlier item was handled.
                    item.ack?.complete(Unit)
                    n = 0
                }
            }
        }
    }

    /** Posts the batched lines of session [sid] and clears them; does nothing without lines or session. */
    private fun flushBatch(batch: ArrayList<String>, sid: String) {
        if (batch.isEmpty() || sid.isEmpty()) return
        val body = "{\"sid\":" + AppHelpers.jsonQuote(sid) + ",\"ver\":" + AppHelpers.jsonQuote("3.6.70") +
            ",\"dev\":" + AppHelpers.jsonQuote(deviceInfo) + ",\"events\":[" + batch.joinToString(",") + "]}"
        // Cleared before posting, so lines from a failed post are not retried.
        batch.clear()
        try { ArrivaApi.postNavLog(body) } catch (t: Throwable) {}
    }

    @Volatile private var warmupPending = true

    // Events that trigger an upload right away.
    private val eventKinds = setOf("report", "report-kind", "drive-end", "exitinfo", "crash", "engine-ex")

    /** Logs a tagged event into the current session; returns its sequence number, or 0 without a session. */
    fun log(tag: String, fields: Map<String, Any?>, withId: Boolean): Int {
        val event = AppHelpers.buildEventMap(System.currentTimeMillis(), tag, fields)
        synchronized(lock) {
            if (sessionId.isNotEmpty()) {
                // Sequence numbers start at 1, because 0 means no session.
                val seq = eventSeq + 1
                eventSeq = seq
                AppHelpers.putNumberedFields(event, fields, seq, if (withId) "$sessionId-$seq" else null)
                // Sent inside the lock, so channel order matches sequence order.
                eventCh.trySend(LogEvent(event))
                return seq
            }
        }
        return 0
    }

    /** Sends [summary] as a separate section and waits up to [exitMs] for the upload result. */
    suspend fun sendBatch(tag: String, summary: List<Map<String, Any?>>, exitMs: Long): Boolean {
        if (!started || summary.isEmpty()) return false
        val now = System.currentTimeMillis()
        val otherId = synchronized(lock) {
            // For example, now=1000 gives "srs" (base 36).
            var id = "s" + now.toString(36)
            if (id == sessionId) id = "s" + (now + 1).toString(36)   // keep it distinct from the running session
            id
        }
        val payload = summary.mapIndexed { i, e ->
            AppHelpers.buildEventMap(now, tag, e).also { AppHelpers.putNumberedFields(it, e, i + 1, null) }
        }
        val d = CompletableDeferred<Boolean>()
        if (eventCh.trySend(SendEvent(otherId, buildHeader(), payload, d)).isClosed) return false
        // A timeout returns false, but the upload may still finish later.
        return withTimeoutOrNull(exitMs) { d.await() } == true
    }

    /** Queues a flush; with [wait], blocks until the drain has handled it (only once started). */
    fun flushEvents(wait: Boolean) {
        if (!wait) {
            eventCh.trySend(FlushEvent(null))
            return
        }
        val ack = CompletableDeferred<Unit>()
        eventCh.trySend(FlushEvent(ack))
        // Without a running drain the ack would never complete, so it is not awaited.
        if (!started) return
        runCatching { runBlocking { ack.await() } }
    }

    fun buildHeader(): String =
        "{\"_m\":1,\"ver\":" + AppHelpers.jsonQuote("3.6.70") + ",\"dev\":" + AppHelpers.jsonQuote(deviceInfo) + "}"

    /** Background upload run for the worker. */
    suspend fun uploadPending(): DriveState {
        // A worker that runs before startSession waits up to 10s for the cache, then gives up as
        // DONE.
        withTimeoutOrNull(10000L) { sessionOpen.await() }
        val s = sink ?: return DriveState.DONE
        while (true) {
            if (ForegroundTracker.isForeground()) return DriveState.DRIVING   // the foreground loop takes over
            // Snapshot of the counter. If an upload was requested during this pass, IDLE loops
            // again instead of returning.
            val seq = enqueueCount
            val result = withContext(Dispatchers.IO) { queryStatus(s, UploadKind.OTHERS) }
            val action = when (result.ordinal) {
                0 -> RetryAction.IDLE
                1, 2 -> RetryAction.NEXT
                3 -> RetryAction.RATE
                else -> RetryAction.RETRY
            }
            when (action) {
                RetryAction.NEXT -> delay(1500L)
                RetryAction.RATE -> delay(30000L)
                RetryAction.RETRY -> return DriveState.FAIL
                RetryAction.IDLE -> {
                    // Ends the foreground warmup checks of the other sections.
                    warmupPending = false
                    if (seq == enqueueCount) return DriveState.DONE   // no new upload requested meanwhile
                }
            }
        }
    }

    // Foreground: wake the upload loop; background: schedule the upload worker.
    private fun requestFlush() {
        if (ForegroundTracker.isForeground()) flush.trySend(Unit) else enqueueUpload()
    }

    /** Enqueues the unique "navlog" upload work (network required, kept if already pending). */
    private fun enqueueUpload() {
        // Counted even without a context, so a running worker still sees the new request.
        enqueueCount += 1
        val ctx = appContext ?: return
        // Under KEEP a pending "navlog" work absorbs this request, and the counter makes it loop
        // again. Expedited work falls back to normal work when quota runs out.
        val request = OneTimeWorkRequestBuilder<NavLogWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
            .build()
        runCatching {
            WorkManager.getInstance(ctx.applicationContext)
                .enqueueUniqueWork("navlog", ExistingWorkPolicy.KEEP, request)
        }.exceptionOrNull()?.let { Log.w("BgWork", "enqueue navlog", it) }
    }

    /** Wakes the foreground upload loop, e.g. when the app comes back to the foreground. */
    val flushSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Same as [log]. */
    @JvmStatic
    fun event(tag: String, fields: Map<String, Any?>, withId: Boolean): Int = log(tag, fields, withId)

    /** Same as [log]; [expressive] is its withId (callers name it so). */
    @JvmStatic
    fun logEvent(tag: String, fields: Map<String, Any?>, expressive: Boolean): Int = log(tag, fields, expressive)

    /** Same as [flushEvents]. */
    fun flush(wait: Boolean) = flushEvents(wait)

    /** The app went to the background: what is queued goes to the upload worker. */
    fun onBackground() = flushEvents(false)

    /**
     * Opens a new nav session: numbering restarts, its header goes to the cache. Waits up to
     * [timeoutMs] for the cache to be bound; returns the session id.
     */
    suspend fun start(timeoutMs: Long = 3000L): String {
        val startTime = System.currentTimeMillis()
        // Bound first, so the drain opens the session in the cache rather than in memory.
        withTimeoutOrNull(timeoutMs) { sessionOpen.await() }
        val sid = synchronized(lock) {
            var id = "n" + startTime.toString(36)
            if (id == sessionId) id = "n" + (startTime + 1).toString(36)
            sessionId = id
            eventSeq = 0
            eventCh.trySend(ColorMapper(id, buildHeader()))
            id
        }
        return sid
    }
}
