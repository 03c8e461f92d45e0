/*
 * Checks TurnoSync against a loopback backend shared by the class. A shift uploaded through
 * uploadTurno must replace the one in Store, reach the running app and be announced with a
 * notification. One test goes through the unique work "turno-rev", with WorkManager in synchronous
 * test mode, and follows the notice's intent into MainActivity. The other calls syncTurno
 * directly, then checks that the same revision is not applied twice. The view-model factory is
 * forgotten before each test, so view models are built afresh.
 */
package app.session2

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.drive.DriveViewModel
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.uploadTurno
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.ShiftSheetPdf
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/** The shift revision sync against the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner::class)
class TurnoSyncTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Runs a sync off the main thread while the main looper runs (the sync posts to Main). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun sync(): Boolean {
        // Runs on IO while this thread keeps idling the main looper; the sync's posts to Main only
        // run when this loop idles it, so waiting without idling would stall.
        val job = GlobalScope.async(Dispatchers.IO) { TurnoSync.syncTurno(app) }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The job has already completed, so await only hands back its result or rethrows its
        // failure.
        return runBlocking { job.await() }
    }

    @Before fun freshViewModelFactory() = forgetViewModelFactory()

    /**
     * From its host: the app watches the stored shift's date (NavCollector kind 3), which queues
     * the unique work "turno-rev"; WorkManager's run replaces the shift with the one uploaded
     * elsewhere and announces it, and the notice opens the app at home on the new shift.
     */
    @Config(qualifiers = "w411dp-h1600dp")
    @Test fun theRevisionWorkOfTheWatchedShiftBringsTheNewOneWhoseNoticeOpensTheHome() {
        // Set up before the stored shift is written, so the "turno-rev" work can be enqueued into
        // the test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val store = Store(app).apply { setupDone() }
        val today = ShiftSheetPdf.today()
        // The stored shift has only run 1; the uploaded one adds run 2 to Dalmine, which the home
        // must show once the notice is tapped.
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = today.toString(), importedAt = 1L, runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "Treviolo Centro", to = "Bergamo Stazione"))))
        val up = runBlocking {
            ArrivaApi.uploadTurno(ShiftSheetPdf.shift("412", today,
                "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione", "2 LS07 08:10 08:45 Bergamo Stazione - Dalmine"))
        }
        // Created before the work runs, so the test can check that the new shift reaches a live
        // view model's home state.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)

        // single() also asserts that exactly one "turno-rev" work is queued.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("turno-rev").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 15_000
        // The notification is the last step of the run, so this polls for it while idling the main
        // looper, for up to 15 seconds.
        while (notices.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(up, ArrivaApi.decodeTurno(store.turnoJson!!))
        // The running app's home has it at once, and its offline preparation is queued.
        assertEquals(up, vm.uiState.value.home.turno)
        // Replacing the shift also enqueues the unique work "prefetch".
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("prefetch").get().size)
        val posted = notices.allNotifications.single()
        assertEquals("Turno di oggi aggiornato", posted.extras.getString(Notification.EXTRA_TITLE))

        // The shadow exposes the intent inside the PendingIntent, which then starts MainActivity
        // as a tap would.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity.ACTION_OPEN_TURNO, tap.action)
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java, tap).setup().get().window.decorView)
        screen.waitFor { "Turno di oggi" in it && it.any { t -> t.endsWith("Dalmine") } }
    }

    @Test fun aShiftUploadedElsewhereReplacesTheStoredOneAndIsAnnounced() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val up = runBlocking {
            ArrivaApi.uploadTurno(
                ShiftSheetPdf.shift("412", ShiftSheetPdf.today(), "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione")
            )
        }

        // true means the stored shift was replaced.
        assertTrue(sync())
        assertEquals(up, ArrivaApi.decodeTurno(Store(app).turnoJson!!))
        // TurnoUpdates.replaced carries the shift that was just applied.
        assertEquals(up, TurnoUpdates.replaced.value!!.turno)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Turno di oggi pronto", posted.extras.getString(Notification.EXTRA_TITLE))
        // The same revision again changes nothing.
        assertFalse(sync())
    }
}
