package app.offline

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.drive.LineAndTtsFetch
import app.session2.LazyLongCache
import app.session2.SessionStatus
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TileStore
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.OfflineManifest
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.work.PrefetchWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

// Prepara il turno per l'uso offline: linee delle corse, mappa (style pack e regioni) e clip vocali.
class TurnoPrefetcher(val context: Context) {
    val store = Store(context)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The shift being prepared. */
    @Volatile var currentTurno: Turno? = null
    /** elapsedRealtime before which a run does not start (a new network settling). */
    @Volatile var gateUntil = 0L
    /** Set while a drive is in progress: runs hold back. */
    @Volatile var paused = false
    @Volatile var busy = false
    @Volatile var budget: LazyLongCache = LazyLongCache.idle()
    @Volatile var lastStatus = OfflinePrep()
    /** What the screens show of the preparation. */
    val status = MutableStateFlow(OfflinePrep())
    private var publishedAt = 0L
    // Set by fetchLines when a line could not be had for want of network.
    private var netFailed = false

    init {
        // Each new validated network lets an unfinished preparation start again.
        runCatching {
            context.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(NetworkChangeCallback(this))
        }.onFailure { Log.w(TAG, "network callback", it) }
    }

    /** Takes up [turno] as the shift to prepare, dropping the lines and regions of an earlier one. */
    fun switchTurno(turno: Turno) = applyTurno(turno, false, null, currentTurno)

    /**
     * Makes [turno] current. Its manifest carries over the lines of the same import, or of the same
     * day less the [changed] runs; [previous] of another day loses its line files and regions.
     * A shift that is not [restored] from disk is scheduled at once.
     */
    fun applyTurno(turno: Turno, restored: Boolean, changed: Collection<Int>?, previous: Turno?) {
        synchronized(this) { currentTurno = turno }
        val old = store.offlineManifest
        val manifest = when {
            old != null && old.date == turno.date && old.importedAt == turno.importedAt -> old
            old != null && old.date == turno.date -> {
                val stale = turno.runs.filter { changed == null || it.n in changed }.mapNotNull { it.planId }.toSet()
                val kept = turno.runs.mapNotNull { it.planId }.filter { it !in stale }.toSet()
                OfflineManifest(turno.date, turno.importedAt, old.lines.filterKeys { it in kept }, mapDone = old.mapDone, mapBytes = old.mapBytes)
            }
            else -> OfflineManifest(turno.date, turno.importedAt)
        }
        if (manifest !== old) store.offlineManifest = manifest
        if (previous != null && previous.date.isNotEmpty() && previous.date != turno.date) {
            store.deleteLines(lineKey(previous.date, ""))
            if (!MapboxOptions.accessToken.isBlank()) {
                scope.launch { runCatching { TileRegionManager.removeRegionsExcept(TileStore.create(), turno.date) } }
            }
        }
        lastStatus = statusOf(turno, manifest, if (isComplete(turno, manifest)) "done" else "")
        publishStatus(false)
        if (!restored) schedule()
    }

    /** One preparation of [turno]: lines, then the map, then the voice clips. */
    suspend fun prefetchTurno(turno: Turno, onShortLabel: (Turno?) -> Any?): SessionStatus =
        runCycle(this, turno, onShortLabel)

    /** Publishes [lastStatus]; a [throttled] call (progress) is dropped within 500 ms of the last. */
    fun publishStatus(throttled: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (throttled && now - publishedAt < PUBLISH_GAP_MS) return
        publishedAt = now
        status.value = lastStatus
    }

    /** The app came to the foreground (NavCollector kind 8): the home shows the preparation's status as it is now. */
    fun setForeground(foreground: Boolean) {
        if (foreground) publishStatus(false)
    }

    /** Enqueues the prefetch work, to run once a network is connected. */
    fun schedule() {
        runCatching {
            val request = OneTimeWorkRequest.Builder(PrefetchWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }.onFailure { Log.w(TAG, "prefetch not scheduled", it) }
    }

    /** A new validated network: an unfinished preparation starts again once it settles. */
    suspend fun onNetworkValidated() {
        val turno = currentTurno ?: return
        if (lastStatus.state == "done" || busy) return
        gateUntil = SystemClock.elapsedRealtime() + NET_SETTLE_MS
        Log.i(TAG, "network validated, prefetch of ${turno.date} scheduled")
        schedule()
    }

    /** Start-up: the clip cache, cleanup of past days, and the prefetch of [date]'s shift if unfinished. */
    suspend fun prewarm(date: String?) {
        openClipCache()
        runCatching { TileRegionManager.runHousekeeping(store) }.onFailure { Log.w(TAG, "housekeeping", it) }
        val turno = currentTurno ?: return
        if (date != null && turno.date == date && !isComplete(turno, store.offlineManifest)) schedule()
    }

    /** Fetches and caches the line of every run not yet held; the number still missing. */
    suspend fun fetchLines(): Int {
        val turno = currentTurno ?: return 0
        netFailed = false
        val lines = HashMap(manifestFor(turno).lines)
        val failed = LinkedHashSet<String>()
        val wanted = linedRuns(turno)
        for (run in wanted) {
            val planId = run.planId!!
            val key = lineKey(turno.date, planId)
            if (planId in lines && store.hasCachedLine(key)) continue
            if (paused) break
            val (code, body) = LineAndTtsFetch(lineName(run), 0).invoke(scope) as Pair<*, *>
            if (body is String && ArrivaApi.decodeLine(body) != null) {
                store.cacheLine(key, body)
                lines[planId] = System.currentTimeMillis()
            } else {
                if (code == 0) netFailed = true
                failed.add(run.n.toString())
            }
            lastStatus = lastStatus.copy(linesDone = wanted.count { it.planId in lines }, linesTotal = wanted.size, failedRuns = failed.toSet())
            publishStatus(true)
        }
        saveManifest(turno) { it.copy(lines = lines) }
        lastStatus = lastStatus.copy(linesDone = wanted.count { it.planId in lines }, linesTotal = wanted.size, failedRuns = failed.toSet())
        return wanted.count { it.planId !in lines }
    }

    /** Waits before a second try; false when a drive started meanwhile. */
    suspend fun waitPoll(): Boolean {
        delay(POLL_MS)
        return !paused
    }

    /** Map pass: style packs, then the overview and corridor regions of [routes]. */
    suspend fun runPlan(turno: Turno, routes: List<RouteData>): Result {
        if (manifestFor(turno).mapDone) return Result(true, manifestFor(turno).mapBytes)
        if (MapboxOptions.accessToken.isBlank()) return Result(false, wait = "token")
        val b = budget
        // A map load is not started past the soft limit of the budget.
        if (b.clock() - b.startMs > b.softLimitMs) return Result(false, wait = "time")
        val deadline = System.currentTimeMillis() + (b.limitMs - (b.clock() - b.startMs)).coerceAtLeast(0L)
        val manager = TileRegionManager.newOfflineManager()
        val packs = TileRegionManager.ensureStylePacks(store, manager) { pct -> mapProgress(pct / 5) }
        if (!packs.ok) return packs
        val density = context.resources.displayMetrics.density
        val res = TileRegionManager.downloadTrip(turno.date, routes, deadline, manager, density) { pct -> mapProgress(20 + pct * 4 / 5) }
        if (res.ok) saveManifest(turno) { it.copy(mapDone = true, mapBytes = res.bytes) }
        return res
    }

    /** The clip texts of a shift: the next-stop announcement of every stop of its cached lines. */
    suspend fun prepareVoice(turno: Turno): List<String> = withContext(Dispatchers.IO) {
        routesOf(turno).flatMap { it.stops }
            .map { s -> s.say?.trim()?.takeIf { it.isNotEmpty() } ?: s.name.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .map { "Prossima fermata: $it" }
    }

    /** Clip pass: every clip of the current shift; true when all are cached. */
    suspend fun fetchClipsPass3(): Boolean {
        val turno = currentTurno ?: return false
        val manifest = manifestFor(turno)
        if (manifest.clipsDone && manifest.clipsVer == CLIPS_VER) return true
        openClipCache()
        val texts = prepareVoice(turno)
        val reached = runClipSet(texts, 0, budget)
        val missing = texts.count { TtsCache.lookup(it) == null }
        lastStatus = lastStatus.copy(clipsDone = texts.size - missing, clipsTotal = texts.size)
        val done = reached == texts.size && missing == 0
        if (done) saveManifest(turno) { it.copy(clipsDone = true, clipsVer = CLIPS_VER) }
        return done
    }

    /**
     * Fetches the clips of [texts] from index [from]; stops at a drive or past the soft limit of
     * [budget]. The index reached.
     */
    suspend fun runClipSet(texts: List<String>, from: Int, budget: LazyLongCache): Int {
        var i = from
        var done = texts.count { TtsCache.lookup(it) != null }
        while (i < texts.size) {
            if (paused || budget.clock() - budget.startMs > budget.softLimitMs) break
            val text = texts[i]
            if (TtsCache.lookup(text) == null) {
                val res = LineAndTtsFetch(text, 1).invoke(scope) as Int
                if (res == 0) done++
            }
            i++
            lastStatus = lastStatus.copy(clipsDone = done, clipsTotal = texts.size)
            publishStatus(true)
        }
        return i
    }

    // TtsCache keeps its clips in cache/tts, which must exist before the first clip is saved.
    private fun openClipCache() {
        File(context.cacheDir, "tts").mkdirs()
        TtsCache.initialize(context.cacheDir)
    }

    private fun mapProgress(pct: Int) {
        lastStatus = lastStatus.copy(mapPct = pct.coerceIn(0, 100))
        publishStatus(true)
    }

    private fun routesOf(turno: Turno): List<RouteData> =
        linedRuns(turno).mapNotNull { run -> store.cachedLine(lineKey(turno.date, run.planId!!))?.let { ArrivaApi.decodeLine(it) } }

    private fun manifestFor(turno: Turno): OfflineManifest =
        store.offlineManifest?.takeIf { it.date == turno.date && it.importedAt == turno.importedAt }
            ?: OfflineManifest(turno.date, turno.importedAt)

    private fun saveManifest(turno: Turno, change: (OfflineManifest) -> OfflineManifest) {
        synchronized(this) {
            val cur = currentTurno
            if (cur == null || cur.date != turno.date || cur.importedAt != turno.importedAt) return
            store.offlineManifest = change(manifestFor(turno))
        }
    }

    private fun isComplete(turno: Turno, manifest: OfflineManifest?): Boolean {
        if (manifest == null || manifest.date != turno.date || manifest.importedAt != turno.importedAt) return false
        val linesOk = linedRuns(turno).all { it.planId in manifest.lines }
        val mapOk = manifest.mapDone || MapboxOptions.accessToken.isBlank()
        return linesOk && mapOk && manifest.clipsDone && manifest.clipsVer == CLIPS_VER
    }

    private fun statusOf(turno: Turno, manifest: OfflineManifest, state: String): OfflinePrep {
        val runs = linedRuns(turno)
        return OfflinePrep(
            state = state,
            linesDone = runs.count { it.planId in manifest.lines },
            linesTotal = runs.size,
            mapPct = if (manifest.mapDone) 100 else -1,
        )
    }

    companion object {
        private const val TAG = "TurnoPrefetch"
        const val WORK_NAME = "prefetch"
        /** Clip version: manifests of another version fetch their clips again. */
        const val CLIPS_VER = 3
        private const val PUBLISH_GAP_MS = 500L
        private const val NET_SETTLE_MS = 5_000L
        private const val POLL_MS = 2_000L

        @Volatile var instance: TurnoPrefetcher? = null

        /** File key of a run's line: "trn_<date>_<planId>". */
        fun lineKey(date: String, planId: String) = "trn_${date}_$planId"

        private fun linedRuns(turno: Turno) =
            turno.runs.filter { !it.transfer && !it.planId.isNullOrBlank() && lineName(it).isNotBlank() }

        private fun lineName(run: it.arriva.pilot.data.TurnoRun) = run.line?.takeIf { it.isNotBlank() } ?: run.ref

        /**
         * Lines (with one more try after a wait when the network failed), then the map, then the
         * clips. The state left is "done", "part" (something missing), "nonet" or "drive".
         */
        @JvmStatic
        suspend fun runCycle(p: TurnoPrefetcher, turno: Turno, onShortLabel: (Turno?) -> Any?): SessionStatus {
            onShortLabel(turno)
            p.lastStatus = p.statusOf(turno, p.manifestFor(turno), "work")
            p.publishStatus(false)
            var missing = p.fetchLines()
            if (missing > 0 && p.netFailed && p.waitPoll()) missing = p.fetchLines()
            if (p.paused) return p.finish("drive", SessionStatus.DRIVING)
            if (missing > 0 && p.netFailed) return p.finish("nonet", SessionStatus.RETRY)
            val map = p.runPlan(turno, p.routesOf(turno))
            p.lastStatus = p.lastStatus.copy(mapPct = if (map.ok) 100 else p.lastStatus.mapPct, mapWait = map.wait)
            if (p.paused) return p.finish("drive", SessionStatus.DRIVING)
            val clips = p.fetchClipsPass3()
            if (p.paused) return p.finish("drive", SessionStatus.DRIVING)
            return if (missing == 0 && clips && (map.ok || map.wait == "token")) p.finish("done", SessionStatus.DONE)
            else p.finish("part", if (map.wait == "time") SessionStatus.DEADLINE else SessionStatus.DONE)
        }
    }

    private fun finish(state: String, result: SessionStatus): SessionStatus {
        lastStatus = lastStatus.copy(state = state)
        publishStatus(false)
        return result
    }
}
