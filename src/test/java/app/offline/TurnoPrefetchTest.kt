/*
 * Runs PrefetchWorker for a shift set on TurnoPrefetcher, with a BackendServer on a free port
 * reached through the backend.url property. It checks what the run leaves behind: the offline
 * manifest in Store, cached lines, Mapbox tile regions and style packs, TTS clips and the
 * prefetcher's status. Setup clears TurnoPrefetcher.instance and the TtsCache folder and entries
 * so no state carries over between tests, and teardown stops the server and clears the property
 * and token. The remaining tests cover a line the server lacks, a stopped server followed by a
 * validated network, a reimport of the same day and the housekeeping of tile regions.
 */
package app.offline

import android.app.Notification
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import backend.BackendServer
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TileRegion
import com.mapbox.common.TileStore
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.StylePack
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.work.PrefetchWorker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Offline preparation of a shift (PrefetchWorker → TurnoPrefetchRun → TurnoPrefetcher) against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class TurnoPrefetchTest {
    private lateinit var server: BackendServer
    private lateinit var context: Context
    /**
     * Formatted once per test instance in local time; cache keys, region ids and manifest dates in
     * the tests are all built from it, e.g. trn_<today>_LS01-0640.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())

    @Before fun setUp() {
        // Port 0 lets the system pick a free port, and the chosen one is written into backend.url
        // for the code under test.
        server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        MapboxOptions.accessToken = "pk.test"
        context = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        TurnoPrefetcher.instance = null
        // Each test has its own cache folder; the clip cache takes up the new one.
        TtsCache.cacheDir = null
        TtsCache.files.clear()
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("backend.url")
        MapboxOptions.accessToken = ""
    }

    /**
     * Builds a plain run on one line; planId joins the line and the departure without its colon,
     * so ("LS01", "06:40") gives LS01-0640, the key the manifests are checked against.
     */
    private fun run(n: Int, line: String, dep: String) =
        TurnoRun(n = n, sigla = line, line = line, ref = line, dep = dep, planId = "$line-${dep.replace(":", "")}")

    /**
     * Gets the prefetcher from a new TurnoPrefetchHolder and applies the shift with no
     * changed-runs list and no previous shift; those two are only passed in the reimport test.
     */
    private fun prefetcherWith(turno: Turno): TurnoPrefetcher =
        TurnoPrefetchHolder().getInstance(context).also { it.applyTurno(turno, true, null, null) }

    /**
     * Collects every ForegroundInfo the worker sets, so a test can read the notice it showed.
     */
    private val foreground = ArrayList<ForegroundInfo>()

    /**
     * The updater records each call and returns the future; the launched coroutine completes it
     * only once doWork suspends and yields the runBlocking thread, so the worker waits as it would
     * for a real notice.
     */
    private fun work(): ListenableWorker.Result = runBlocking {
        // The notice is shown once the worker waits for it: the worker then goes on from its frame.
        val shown = SettableFuture.create<Void>()
        launch { shown.set(null) }
        TestListenableWorkerBuilder<PrefetchWorker>(context)
            .setForegroundUpdater { _, _, info -> foreground.add(info); shown }
            .build().doWork()
    }

    /**
     * Returns whatever ids the callback stored by the time getAllTileRegions returns; if the
     * callback has not run yet, the list is empty.
     */
    private fun regions(): List<String> {
        var ids = emptyList<String>()
        TileStore.create().getAllTileRegions { ids = it.value.orEmpty().map(TileRegion::id) }
        return ids
    }

    @Test fun theWorkerPreparesTheShiftsLinesMapAndClips() {
        // One bus run and one transfer; only the bus run has a line, so the manifest must hold the
        // single key LS01-0640.
        val turno = Turno(turno = "412", date = today, importedAt = 5L, runs = listOf(
            run(1, "LS01", "06:40"),
            TurnoRun(n = 2, sigla = "TRASF", kind = "trasferimento", transfer = true, dep = "07:05"),
        ))
        val prefetcher = prefetcherWith(turno)

        assertEquals(ListenableWorker.Result.success(), work())

        // The worker went to the foreground under its notice before preparing.
        assertEquals("Preparo il turno senza rete", foreground.single().notification.extras.getString(Notification.EXTRA_TITLE))
        val manifest = Store(context).offlineManifest!!
        assertEquals(setOf("LS01-0640"), manifest.lines.keys)
        assertTrue(manifest.mapDone && manifest.clipsDone)
        // The manifest records the CLIPS_VER that the clips were made with.
        assertEquals(TurnoPrefetcher.CLIPS_VER, manifest.clipsVer)
        assertNotNull(Store(context).cachedLine("trn_${today}_LS01-0640"))
        // Each shift day gets two regions named after its date, one ending in -ov and one in -cor.
        assertTrue(regions().containsAll(listOf("trn-$today-ov", "trn-$today-cor")))
        var packs = emptyList<String>()
        OfflineManager().getAllStylePacks { packs = it.value.orEmpty().map(StylePack::styleURI) }
        assertTrue(packs.containsAll(listOf("mapbox://styles/mapbox/navigation-day-v1", "mapbox://styles/mapbox/navigation-night-v1")))
        val status = prefetcher.status.value
        assertEquals("done", status.state)
        assertEquals(1, status.linesDone)
        assertTrue(status.clipsTotal > 0 && status.clipsDone == status.clipsTotal)
        // The first stop's announcement, built from the same text firstStopName picks, must have a
        // cached clip.
        assertNotNull(TtsCache.lookup("Prossima fermata: " + firstStopName()))
    }

    private fun firstStopName(): String {
        val route = it.arriva.pilot.data.ArrivaApi.decodeLine(Store(context).cachedLine("trn_${today}_LS01-0640")!!)!!
        val s = route.stops.first()
        // Uses the stop's spoken form when it has non-blank text, otherwise its trimmed name.
        return s.say?.trim()?.takeIf { it.isNotEmpty() } ?: s.name.trim()
    }

    @Test fun aLineTheServerDoesNotKnowLeavesItsRunUncoveredWithoutRetrying() {
        // Run 2's line is unknown to the server, so it is listed as failed and the state is
        // "part"; the worker still returns success rather than retry.
        val turno = Turno(turno = "7", date = today, importedAt = 6L, runs = listOf(run(1, "LS01", "06:40"), run(2, "NOPE", "08:00")))
        val prefetcher = prefetcherWith(turno)

        assertEquals(ListenableWorker.Result.success(), work())

        assertEquals(setOf("LS01-0640"), Store(context).offlineManifest!!.lines.keys)
        assertEquals("part", prefetcher.lastStatus.state)
        assertEquals(setOf("2"), prefetcher.lastStatus.failedRuns)
    }

    @Test fun withoutNetworkTheRunEndsAsNonetAndTheWorkerRetries() {
        // With the server stopped no request gets through, so the run ends as "nonet" and the
        // manifest gets no lines.
        server.stop()
        val turno = Turno(turno = "8", date = today, importedAt = 7L, runs = listOf(run(1, "LS01", "06:40")))
        val prefetcher = prefetcherWith(turno)

        assertEquals(ListenableWorker.Result.retry(), work())

        assertEquals("nonet", prefetcher.lastStatus.state)
        assertTrue(Store(context).offlineManifest!!.lines.isEmpty())
        server = BackendServer.start(0)
        // A new validated network queues the preparation again.
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        // Calls every network callback the app registered as if a new network had just become
        // validated; the app is expected to enqueue the unique work "prefetch" in response.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(7), validated) }
        val wm = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 5_000
        // The enqueue may land after the callback returns, so this polls for up to 5 seconds.
        while (wm.getWorkInfosForUniqueWork("prefetch").get().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, wm.getWorkInfosForUniqueWork("prefetch").get().size)
    }

    @Test fun aReimportOfTheSameDayKeepsOnlyTheLinesOfUnchangedRuns() {
        // Two runs on lines LS01 and 1, giving the keys LS01-0640 and 1-0900.
        val first = Turno(turno = "9", date = today, importedAt = 8L, runs = listOf(run(1, "LS01", "06:40"), run(2, "1", "09:00")))
        prefetcherWith(first)
        assertEquals(ListenableWorker.Result.success(), work())
        assertEquals(setOf("LS01-0640", "1-0900"), Store(context).offlineManifest!!.lines.keys)

        val second = first.copy(importedAt = 9L)
        // Applies the same day again with a later importedAt, run 2 listed as changed and the
        // first shift as the previous one; with no worker run, the manifest drops 1-0900, keeps
        // LS01-0640 and marks the clips as not done.
        TurnoPrefetchHolder().getInstance(context).applyTurno(second, true, listOf(2), first)

        val manifest = Store(context).offlineManifest!!
        assertEquals(9L, manifest.importedAt)
        assertEquals(setOf("LS01-0640"), manifest.lines.keys)
        assertFalse(manifest.clipsDone)
    }

    @Test fun housekeepingRemovesOnlyTheRegionsOfPastDays() {
        val store = Store(context)
        val tileStore = TileStore.create()
        val options = com.mapbox.common.TileRegionLoadOptions.Builder().build()
        // Two regions of a past date, today's -ov region and one without the trn- prefix; only the
        // first two may go.
        for (id in listOf("trn-2020-01-01-ov", "trn-2020-01-01-cor", "trn-$today-ov", "other-region")) {
            // Empty load options and no-op callbacks: housekeeping only looks at which region ids
            // exist.
            tileStore.loadTileRegion(id, options, { }, { })
        }

        runBlocking { TileRegionManager.runHousekeeping(store) }

        val left = regions()
        assertFalse(left.contains("trn-2020-01-01-ov") || left.contains("trn-2020-01-01-cor"))
        assertTrue(left.containsAll(listOf("trn-$today-ov", "other-region")))
    }
}
